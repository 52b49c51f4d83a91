package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the cover bitmap on the holder it was created with, unless the card has since been bound
 * to another cover.
 */
class StartsCoverCallback implements ImageCallback {

    final StartsAdapter adapter;
    final StartsViewHolder holder;

    StartsCoverCallback(StartsAdapter adapter, StartsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (url.equals(holder.coverUrl))
            holder.cover.setImageBitmap(bitmap);
    }

}
