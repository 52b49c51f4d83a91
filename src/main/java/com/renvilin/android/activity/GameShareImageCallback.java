/*
 * Puts a loaded bitmap into GameShareActivity's cover image. The url argument is ignored, so any
 * loaded image lands there.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class GameShareImageCallback implements ImageCallback {

    GameShareImageCallback(GameShareActivity activity) {
        this.activity = activity;
    }

    final GameShareActivity activity;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        this.activity.coverImage.setImageBitmap(bitmap);
    }
}
