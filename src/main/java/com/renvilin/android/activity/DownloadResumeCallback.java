/*
 * Confirmation callback bound to one url: confirming resumes that download task through
 * DownloadService with the owner's activity as context, and skipping does nothing.
 */
package com.renvilin.android.activity;

import com.renvilin.downloader.services.DownloadService;

class DownloadResumeCallback implements ConfirmCallback {
    final DownloadActionCallback owner;
    final String url;

    DownloadResumeCallback(DownloadActionCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onConfirm() {
        DownloadService.resumeTask(owner.activity, this.url, 65535);
    }
}
