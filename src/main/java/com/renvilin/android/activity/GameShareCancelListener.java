/*
 * Calls activity.hideProgress when the dialog it listens to is cancelled; the done flags and
 * result slots are left as they are.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class GameShareCancelListener implements DialogInterface.OnCancelListener {

    final GameShareActivity activity;

    GameShareCancelListener(GameShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.hideProgress();
    }
}
