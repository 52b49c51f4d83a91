package com.renvilin.downloader.widgets;

/**
 * Actions a status button raises on click, chosen by its state flags.
 */
public interface StatusButtonListener {
	void onStart();
	
	void onStop();

	void onDownload();

	void onPause();

	void onCancel();
}
