/*
 * Click handler that opens the play-around screen from the wealth fragment's activity, whichever
 * view was clicked.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.activity.navigation.ActivityNavigator;

class WealthButtonClickListener implements OnClickListener {
    final WealthFragment fragment;

    WealthButtonClickListener(final WealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        ActivityNavigator.openPlayAround(fragment.getActivity());
    }
}
