package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.R;

class DownloadSettingClickListener implements View.OnClickListener {

    DownloadSettingClickListener(DownloadSettingActivity activity) {
        this.activity = activity;
    }

    final DownloadSettingActivity activity;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.download_confirm) {
            // Confirm and skip notify the static sListener and then close, but with no listener
            // set the screen stays open.
            if(DownloadSettingActivity.sListener != null) {
                DownloadSettingActivity.sListener.onConfirm();
                this.activity.finish();
            }
        } else if(id == R.id.download_skip) {
            if(DownloadSettingActivity.sListener != null) {
                DownloadSettingActivity.sListener.onSkip();
                this.activity.finish();
            }
        }else if(id == R.id.title_left_btn) {
            this.activity.finish();
        }
    }
}
