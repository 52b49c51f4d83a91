/*
 * Reads an app id from the clicked view's tag and, unless that id is an empty string, asks the
 * data manager to request the app's download for the list fragment's activity.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.account.DataManager;

class GameTagClickListener implements OnClickListener {
    final GameListFragment fragment;

    GameTagClickListener(final GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final String appId = v.getTag().toString();
        if (!appId.equals("")) {
            DataManager.getInstance().requestDownload(fragment.getActivity(),
                    appId, true, false);
        }
    }
}
