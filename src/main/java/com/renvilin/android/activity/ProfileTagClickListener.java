/*
 * Opens the game detail screen for whatever id the clicked view carries as its tag, converted to
 * text.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.RenvilinApplication;

class ProfileTagClickListener implements View.OnClickListener {

    ProfileTagClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    final UserProfileActivity activity;

    @Override
    public void onClick(View v) {
        RenvilinApplication.getInstance().showGameDetail(v.getTag().toString(), this.activity);
    }
}
