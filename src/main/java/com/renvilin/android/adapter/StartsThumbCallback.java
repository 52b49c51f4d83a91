package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the header icon bitmap on the holder it was created with, unless the card has since been
 * bound to another icon.
 */
class StartsThumbCallback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsThumbCallback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.iconUrl))
            this.holder.icon.setImageBitmap(bitmap);
    }

}
