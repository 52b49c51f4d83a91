package com.renvilin.android.callback;

/**
 * Shows a message to the user in the given colour.
 */
public interface MessageCallback
{
	public void onResult(String message, int color);
}
