package com.renvilin.android.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the loaded bitmap on the one ImageView given at construction, unless the view has since
 * been tagged with another url.
 */
class ImageViewCallback implements ImageCallback {

    final CategoryAdapter adapter;
    final ImageView imageView;

    ImageViewCallback(CategoryAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.imageView.getTag()))
            this.imageView.setImageBitmap(bitmap);
    }

}
