/*
 * Callback handed to GameListProvider.refreshUserInfo; it receives a single int count.
 */
package com.renvilin.android.callback;

public interface CountCallback
{

	public void onCount(int count);
}
