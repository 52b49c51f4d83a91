/*
 * Runs when the download progress dialog is cancelled and asks whether to stop. OK sets the task's
 * cancelled flag, while the Cancel button or backing out of the question shows the progress dialog
 * again. The question needs an attached activity as its context, so nothing is shown when none is
 * attached.
 */
package com.renvilin.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvilin.android.R;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final ApkDownloadTask owner;

    DownloadCancelListener(final ApkDownloadTask owner) {
        this.owner = owner;
    }

    public void onCancel(final DialogInterface dialog) {
        if(this.owner.activity != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
            builder.setMessage(R.string.download_cancel);
            builder.setPositiveButton(R.string.ok, new CancelConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, new ResumeDownloadListener(this));
            builder.setOnCancelListener(new ProgressRedisplayListener(this));
            builder.create().show();
        }
    }
}
