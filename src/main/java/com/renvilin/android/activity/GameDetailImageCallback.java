/*
 * Shows a loaded bitmap in GameDetailActivity's cover view, and ignores the url the image came
 * from.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class GameDetailImageCallback implements ImageCallback {

    GameDetailImageCallback(GameDetailActivity activity) {
        this.activity = activity;
    }

    final GameDetailActivity activity;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        this.activity.coverView.setImageBitmap(bitmap);
    }
}
