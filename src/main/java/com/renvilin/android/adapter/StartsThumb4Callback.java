package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the fourth avatar bitmap on the holder it was created with, unless the card has since been
 * bound to another avatar.
 */
class StartsThumb4Callback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsThumb4Callback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(this.holder.thumb4Url))
            this.holder.thumb4.setImageBitmap(bitmap);
    }

}
