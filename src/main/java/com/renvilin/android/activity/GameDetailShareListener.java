/*
 * Click handler that asks DataManager to fetch the video cover for the game detail currently held
 * by GameDetailActivity.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.account.DataManager;

class GameDetailShareListener implements View.OnClickListener {

    GameDetailShareListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    final GameDetailActivity activity;

    @Override
    public void onClick(View v) {
        DataManager.getInstance().fetchVideoCover(this.activity, this.activity.gameDetail);
    }
}
