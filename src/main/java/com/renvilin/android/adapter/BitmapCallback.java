package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Puts the loaded bitmap on the holder's icon. The url argument and the adapter field are not
 * read.
 */
class BitmapCallback implements ImageCallback {
    final GameListAdapter adapter;
    final ViewHolder holder;

    BitmapCallback(GameListAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        holder.icon.setImageBitmap(bitmap);
    }

}
