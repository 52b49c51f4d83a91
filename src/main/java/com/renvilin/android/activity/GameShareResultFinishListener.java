/*
 * Closes GameShareResultActivity when the view it listens to is clicked.
 */
package com.renvilin.android.activity;

import android.view.View;

class GameShareResultFinishListener implements View.OnClickListener {

    final GameShareResultActivity activity;

    GameShareResultFinishListener(GameShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
