/*
 * Callback told that a status changed, carrying a changed flag and an int tag.
 */
package com.renvilin.android.account;

public interface StatusListener {
	public void onStatusChanged(boolean changed,int tag);
}
