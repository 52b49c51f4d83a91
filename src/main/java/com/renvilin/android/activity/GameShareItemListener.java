/*
 * Handles the share item switches of GameShareActivity: turning an item on logs in to its platform
 * through activity.shareManager, and turning it off logs out. Clicks and checks on items do
 * nothing.
 */
package com.renvilin.android.activity;

import com.renvilin.android.share.Platform;
import com.renvilin.android.ui.ShareItemListener;
import com.renvilin.android.ui.ShareItemView;

class GameShareItemListener implements ShareItemListener {
    
    final GameShareActivity activity;
    
    GameShareItemListener(GameShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ShareItemView itemView) {
    }

    @Override
    public void onItemCheck(ShareItemView itemView, boolean isChecked) {
    }

    @Override
    public void onItemSwitch(ShareItemView itemView, boolean isOn) {
        // Each switch gets a new GameShareCallback, whose onLoginResult sets the item's checked
        // state.
        GameShareCallback shareCallback = new GameShareCallback(activity);
        
        // The item's tag must hold its Platform, or the cast fails.
        Platform platform = (Platform) itemView.getTag();
        if (isOn) {
            activity.shareManager.login(activity, platform, shareCallback, activity);
        } else {
            activity.shareManager.logout(activity, platform, shareCallback);
        }
    }

}
