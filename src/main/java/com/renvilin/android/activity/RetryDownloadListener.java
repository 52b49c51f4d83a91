/*
 * The Retry button of the update error dialog; it asks the task's current activity to start the
 * update again.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {

    final ApkDownloadTask task;

    RetryDownloadListener(final ApkDownloadTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.task.activity.startUpdate();
    }
}
