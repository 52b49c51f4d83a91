/*
 * Opens the download page for one item through DownloadActivity.startDownloadPage, using the
 * stored activity, URLs and title. The skip path passes 4 as the last argument and the confirm
 * path passes 65535.
 */
package com.renvilin.android.activity;

import android.app.Activity;

final class DownloadAction implements ConfirmCallback {
	final Activity activity;
	final String url;
	final String iconUrl;
	final String title;

	DownloadAction(Activity activity, String url, String iconUrl, String title) {
		this.activity = activity;
		this.url = url;
		this.iconUrl = iconUrl;
		this.title = title;
	}

	@Override
	public void onSkip() {
		DownloadActivity.startDownloadPage(activity, url, iconUrl, title, 4);
	}

	@Override
	public void onConfirm() {
		DownloadActivity.startDownloadPage(activity, url, iconUrl, title,
				65535);
	}
}
