// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Only the members the app uses.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 shares to a chat. */
		public int scene;
	}
}
