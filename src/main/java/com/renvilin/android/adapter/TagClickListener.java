/*
 * Opens the profile of the user whose Integer id is the clicked view's tag, starting from the
 * application's current activity; the owner adapter is not read.
 */
package com.renvilin.android.adapter;

import android.view.View;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.activity.navigation.ActivityNavigator;

class TagClickListener implements View.OnClickListener {
    final StartsAdapter owner;

    TagClickListener(StartsAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openUserProfile(RenvilinApplication.getInstance().currentActivity, ((Integer) v.getTag())
                .intValue());
    }
}
