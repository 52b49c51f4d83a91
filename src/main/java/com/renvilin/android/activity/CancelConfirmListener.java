/*
 * The OK button of the stop-download question sets the download task's cancelled flag, which the
 * download loop checks before each chunk.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener {

    final DownloadCancelListener owner;

    CancelConfirmListener(final DownloadCancelListener owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        owner.owner.cancelled = true;
    }
}
