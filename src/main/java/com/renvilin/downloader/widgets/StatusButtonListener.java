/*
 * Actions a status button's click can trigger; the click listener picks one from the button's
 * flags.
 */
package com.renvilin.downloader.widgets;

public interface StatusButtonListener {
	void onInstall();
	
	void onDelete();

	void onPause();

	void onOpen();

	void onResume();
}
