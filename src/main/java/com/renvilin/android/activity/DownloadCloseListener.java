/*
 * Closes the download screen when the back view is clicked; clicks from any other view are
 * ignored.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.R;

class DownloadCloseListener implements View.OnClickListener {

    final DownloadActivity activity;

    DownloadCloseListener(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.back){
            this.activity.finish();
        }
    }
}
