// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
