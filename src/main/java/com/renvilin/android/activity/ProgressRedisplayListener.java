/*
 * Runs when the stop-download question is dismissed without an answer and shows the download
 * progress dialog again, hiding its count text as before.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class ProgressRedisplayListener implements DialogInterface.OnCancelListener {

    final DownloadCancelListener owner;

    ProgressRedisplayListener(final DownloadCancelListener owner) {
        this.owner = owner;
    }

    public void onCancel(final DialogInterface dialog) {
        owner.owner.progressDialog.show();
        owner.owner.progressDialog.setProgressNumberFormat("");
    }
}
