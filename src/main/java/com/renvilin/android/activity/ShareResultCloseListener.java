/*
 * Click listener that closes the given share-result activity by calling its finish method on every
 * click.
 */
package com.renvilin.android.activity;

import android.view.View;

class ShareResultCloseListener implements View.OnClickListener {
    final GameShareResultActivity activity;
    ShareResultCloseListener(GameShareResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
