package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Puts the bitmap into the holder's avatar view, unless the row has since been bound to another
 * avatar.
 */
class ProductImageCallback implements ImageCallback {

    final ProductAdapter adapter;
    final ProductViewHolder holder;

    ProductImageCallback(ProductAdapter adapter, ProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.avatar))
            this.holder.image.setImageBitmap(bitmap);
    }

}
