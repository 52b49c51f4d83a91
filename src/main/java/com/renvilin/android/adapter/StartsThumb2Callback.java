package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the second avatar bitmap on the holder it was created with, unless the card has since been
 * bound to another avatar.
 */
class StartsThumb2Callback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsThumb2Callback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.thumb2Url))
            this.holder.thumb2.setImageBitmap(bitmap);
    }

}
