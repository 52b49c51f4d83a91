/*
 * Click handler that passes every click, whatever view was pressed, to
 * GameDetailActivity.finishWithResult.
 */
package com.renvilin.android.activity;

import android.view.View;

class GameDetailClickListener implements View.OnClickListener {
    final GameDetailActivity activity;

    GameDetailClickListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishWithResult();
    }
}
