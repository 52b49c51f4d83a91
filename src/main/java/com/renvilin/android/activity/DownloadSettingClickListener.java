/*
 * Handles the three buttons of DownloadSettingActivity, passing the user's choice to the shared
 * static sListener and closing the screen.
 */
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
        if(id == R.id.setting_confirm) {
            // With no listener set, confirm and cancel leave the screen open, while the icon
            // closes it in every case.
            if(DownloadSettingActivity.sListener != null) {
                DownloadSettingActivity.sListener.onConfirm();
                this.activity.finish();
            }
        } else if(id == R.id.setting_cancel) {
            if(DownloadSettingActivity.sListener != null) {
                DownloadSettingActivity.sListener.onSkip();
                this.activity.finish();
            }
        }else if(id == R.id.setting_icon) {
            this.activity.finish();
        }
    }
}
