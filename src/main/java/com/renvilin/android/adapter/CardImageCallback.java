package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Puts the loaded bitmap into the holder's image view and ignores the url argument.
 */
class CardImageCallback implements ImageCallback {

    final CardGridAdapter adapter;
    final CardViewHolder holder;

    CardImageCallback(CardGridAdapter adapter, CardViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        this.holder.image.setImageBitmap(bitmap);
    }

}
