/*
 * Receives the shareResultCode and errCode that ShareReceiver reads from an actionType 1
 * broadcast.
 */
package com.renvilin.android.share;

public interface ShareReceiverListener
{
	void onShareResult(int shareResultCode, String errCode);
}
