/*
 * Click handler that asks the application singleton to refresh the page whenever the view it is
 * attached to is clicked, whatever that view is.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;

class ApplyClickListener implements OnClickListener {
    
    final UserFrontFragment fragment;

    ApplyClickListener(final UserFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RenvilinApplication.getInstance().refreshPage();
    }
}
