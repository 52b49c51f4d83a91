/*
 * The Cancel button of the stop-download question. The download goes on, so the progress dialog is
 * shown again with its count text hidden.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class ResumeDownloadListener implements DialogInterface.OnClickListener {

    final DownloadCancelListener owner;

    ResumeDownloadListener(final DownloadCancelListener owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        owner.owner.progressDialog.show();
        owner.owner.progressDialog.setProgressNumberFormat("");
    }
}
