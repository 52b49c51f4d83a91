// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Only the members the app uses.
// The common part of the requests the app sends.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
