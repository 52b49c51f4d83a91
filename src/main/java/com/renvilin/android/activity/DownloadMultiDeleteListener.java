/*
 * On dialog confirmation, deletes each given url from DownloadActivity's list and then closes the
 * dialog.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class DownloadMultiDeleteListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    final String[] urls;

    DownloadMultiDeleteListener(DownloadActivity activity, String[] urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (String url : this.urls) {
            // The null check is made for each url, so with no list every url is skipped but the
            // dialog still closes.
            if (this.activity.listView != null) {
                this.activity.listView.deleteItem(url);
            }
        }
        dialog.dismiss();
    }
}
