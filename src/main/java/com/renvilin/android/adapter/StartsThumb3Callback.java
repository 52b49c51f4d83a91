package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the third avatar bitmap on the holder it was created with, unless the card has since been
 * bound to another avatar.
 */
class StartsThumb3Callback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsThumb3Callback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.thumb3Url))
            this.holder.thumb3.setImageBitmap(bitmap);
    }

}
