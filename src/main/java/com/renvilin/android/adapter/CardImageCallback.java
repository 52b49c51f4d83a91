package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Puts the loaded bitmap into the holder's image view, unless the cell has since been bound to
 * another avatar.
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
        if (url.equals(this.holder.avatar))
            this.holder.image.setImageBitmap(bitmap);
    }

}
