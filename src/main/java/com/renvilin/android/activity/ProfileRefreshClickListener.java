package com.renvilin.android.activity;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    ProfileRefreshClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeWithResult();
    }
}
