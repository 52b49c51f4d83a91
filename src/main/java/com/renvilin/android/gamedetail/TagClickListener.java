/*
 * Opens the profile of the user whose id is stored as the clicked view's tag; the tag text must
 * parse as an integer.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.activity.navigation.ActivityNavigator;

class TagClickListener implements OnClickListener {
    final GameDetailFragment fragment;

    TagClickListener(final GameDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final int uid = Integer.valueOf(v.getTag().toString());
        ActivityNavigator.openUserProfile(fragment.getActivity(), uid);
    }
}
