/*
 * Closes GameShareActivity when the view it listens to is clicked, whether or not a share is in
 * progress.
 */
package com.renvilin.android.activity;

import android.view.View;

class GameShareFinishListener implements View.OnClickListener {

    final GameShareActivity activity;

    GameShareFinishListener(GameShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
