/*
 * The Ignore button of the update error dialog; clicking it only lets the dialog close, with no
 * further action.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ApkDownloadTask task;

    DismissClickListener(final ApkDownloadTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
