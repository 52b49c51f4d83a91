/*
 * Count callback that repopulates the user front fragment's views only when the reported count is
 * -1; any other count is ignored.
 */
package com.renvilin.android.gamedetail;

import com.renvilin.android.callback.CountCallback;

class RatingResultCallback implements CountCallback {
    final UserFrontFragment fragment;

    RatingResultCallback(final UserFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCount(int count) {
        if (count == -1) {
            fragment.populateViews();
        }
    }
}
