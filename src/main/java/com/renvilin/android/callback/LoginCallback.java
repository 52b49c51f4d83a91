package com.renvilin.android.callback;

/**
 * Reports a login result with its from string and an authType value.
 */
public interface LoginCallback
{
	public void onResult(String from, int authType);
}
