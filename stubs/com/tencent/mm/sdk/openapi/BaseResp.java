// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Only the members the app uses.
// The answer to a request, as IWXAPI.handleIntent hands it to the app: errCode 0 is success.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String transaction;
}
