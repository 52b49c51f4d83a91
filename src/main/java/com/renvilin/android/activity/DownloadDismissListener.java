/*
 * Dialog button handler that dismisses the dialog and does nothing else, whichever button was
 * pressed.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    DownloadDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
