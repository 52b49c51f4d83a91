// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private long expiresTime;

	/** expiresIn is the lifetime in seconds from now; "0" or an unreadable value leaves it unset. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			long seconds = Long.parseLong(expiresIn);
			if (seconds != 0) {
				expiresTime = System.currentTimeMillis() + seconds * 1000;
			}
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}
}
