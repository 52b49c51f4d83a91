/*
 * Image-load callback that shows the loaded bitmap in the host fragment's imageView field, which
 * is read only when the bitmap arrives.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class BitmapImageCallback implements ImageCallback {
    final GameOverviewFragment host;

    BitmapImageCallback(GameOverviewFragment host) {
        this.host = host;
    }

    @Override
    public void onBitmapLoaded(Bitmap b, String url) {
        host.imageView.setImageBitmap(b);
    }
}
