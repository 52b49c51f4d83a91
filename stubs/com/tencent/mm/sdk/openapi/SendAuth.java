// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Only the members the app uses.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
