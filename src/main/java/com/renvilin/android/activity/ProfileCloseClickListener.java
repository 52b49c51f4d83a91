/*
 * A click on the view it is attached to closes the profile screen through the activity's
 * closeWithResult.
 */
package com.renvilin.android.activity;

import android.view.View;

class ProfileCloseClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    ProfileCloseClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeWithResult();
    }
}
