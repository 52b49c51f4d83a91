package com.renvilin.downloader.services;

import android.text.TextUtils;

/**
 * Does nothing for a null or empty url; the manager is looked up by the package name.
 */
class ApkStatusTask implements Runnable {
	final DownloadService service;
	private String url;
	private String packageName;

	public ApkStatusTask(DownloadService downloadService, String url,
	    String packageName) {
		service = downloadService;
		this.url = url;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(url))
			service.getDownloadManager(packageName).refreshInfo(url);
	}
}
