/*
 * Opens the user profile whose numeric id is stored as the clicked view's tag.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.activity.navigation.ActivityNavigator;

class GameTagClickListener implements View.OnClickListener {

    GameTagClickListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    final GameDetailActivity activity;

    @Override
    public void onClick(View v) {
        // The tag must be decimal integer text, or Integer.valueOf throws NumberFormatException.
        int uid = Integer.valueOf(v.getTag().toString());
        ActivityNavigator.openUserProfile(this.activity, uid);
    }
}
