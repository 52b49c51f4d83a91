/*
 * Switches DownloadActivity's list between modes when the toggle button changes, passing the
 * checked state to the list and relabelling the button.
 */
package com.renvilin.android.activity;

import android.widget.CompoundButton;

import com.renvilin.android.R;

class DownloadCheckedListener implements CompoundButton.OnCheckedChangeListener {

    DownloadCheckedListener(DownloadActivity activity) {
        this.activity = activity;
    }

    final DownloadActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Until the list exists the toggle changes nothing, not even the button label.
        if (this.activity.listView != null) {
            this.activity.listView.refreshVisibleItems(isChecked);
            int titleId = isChecked ? R.string.download_manager : R.string.download_delete_button_title;
            buttonView.setText(this.activity.getResources().getString(titleId));
        }
    }
}
