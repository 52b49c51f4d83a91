/*
 * Wraps one URL so a scheduled thread can ask DownloadService for that APK's status using the
 * adapter's context.
 */
package com.renvilin.downloader.widgets;

import com.renvilin.downloader.services.DownloadService;

class DownloadRunnable implements Runnable {
	final DownloadListAdapter adapter;
	final String url;

	DownloadRunnable(DownloadListAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void run() {
		DownloadService.requestApkStatusUpdate(adapter.context, url);
	}

}
