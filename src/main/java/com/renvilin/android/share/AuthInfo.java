/*
 * Holds the openId, access token and expiry that QzoneShare reads. isValid rejects a null or empty
 * openId.
 */
package com.renvilin.android.share;

/**
 * 分享授权信息
 */
public class AuthInfo
{
	protected String openId;
	protected String accessToken;
	protected Long expiresIn;

	public AuthInfo()
	{
		openId = null;
		accessToken = null;
		expiresIn = null;
	}

	protected boolean isValid()
	{
		return (openId != null && openId.length() != 0);
	}

}
