/*
 * On click, blanks the user front fragment's avatar image and then opens the edit-info screen from
 * the fragment's activity.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.activity.navigation.ActivityNavigator;

class ClearImageClickListener implements OnClickListener {
    
    final UserFrontFragment fragment;

    ClearImageClickListener(final UserFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // A null bitmap removes whatever image the avatar view was showing.
        fragment.avatarView.setImageBitmap(null);
        ActivityNavigator.openEditInfo(fragment.getActivity());
    }
}
