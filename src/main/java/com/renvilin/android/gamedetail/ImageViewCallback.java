/*
 * Image-loader callback tied at construction to one ImageView. Each loaded bitmap goes into that
 * view, so every target view needs its own instance.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

class ImageViewCallback implements ImageCallback {

    final UserFrontFragment fragment;

    final ImageView imageView;

    ImageViewCallback(final UserFrontFragment fragment, final ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        imageView.setImageBitmap(bitmap);
    }
}
