/*
 * Keeps the tab widget background in step with the selected tab by using the current tab index as
 * the drawable level.
 */
package com.renvilin.android.activity;

import android.widget.TabHost;

class GameDetailTabChangeListener implements TabHost.OnTabChangeListener {

    GameDetailTabChangeListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    final GameDetailActivity activity;

    @Override
    public void onTabChanged(String tabId) {
        this.activity.tabHost.getTabWidget().getBackground().setLevel(this.activity.tabHost.getCurrentTab());
    }
}
