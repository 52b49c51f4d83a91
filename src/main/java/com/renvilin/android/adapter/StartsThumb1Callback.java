package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the first avatar bitmap on the holder it was created with, unless the card has since been
 * bound to another avatar.
 */
class StartsThumb1Callback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsThumb1Callback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.thumb1Url))
            this.holder.thumb1.setImageBitmap(bitmap);
    }

}
