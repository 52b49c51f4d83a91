/*
 * Image-load callback that sets the loaded bitmap as the background of one ImageView, so any
 * foreground image already on that view stays drawn on top of it.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvilin.common.tools.BitmapUtil;
import com.renvilin.common.tools.ImageCallback;

class BackgroundImageCallback implements ImageCallback {
    final ScreenshotAdapter adapter;
    final ImageView imageView;

    BackgroundImageCallback(ScreenshotAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBitmapLoaded(Bitmap b, String url) {
        // Backgrounds take a Drawable, so the bitmap is wrapped first; the older
        // setBackgroundDrawable call is the reason for the deprecation suppression.
        imageView.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(b));
    }
}
