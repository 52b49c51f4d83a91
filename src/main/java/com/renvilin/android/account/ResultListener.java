/*
 * Callback pair for account operations: an int result on success, an int error code on failure.
 */
package com.renvilin.android.account;

public interface ResultListener {
	public void onSuccess(int result);
	
	public void onError(int errorno);
}
