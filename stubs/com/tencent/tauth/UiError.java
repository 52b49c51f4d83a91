// Stand-in for the Tencent open SDK (com.tencent.tauth / com.tencent.open), which no registry serves.
// Only the members the app reads: the error's public fields.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
