/*
 * Reports share results, error messages and login state from the share providers.
 */
package com.renvilin.android.share;

public interface ShareCallback
{
	void onShareResult(ShareResult result);

	void onShareError(Platform platform, String errorMessage);

	void onLoginResult(Platform platform, boolean result);
}
