package com.renvilin.downloader.services;

import android.text.TextUtils;

/**
 * Does nothing for a null or empty fileName; the manager is looked up by the download URL.
 */
class ApkStatusTask implements Runnable {
	final DownloadService service;
	private String fileName;
	private String downloadUrl;

	public ApkStatusTask(DownloadService downloadService, String fileName,
	    String downloadUrl) {
		service = downloadService;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(fileName))
			service.getDownloadManager(downloadUrl).refreshInfo(fileName);
	}
}
