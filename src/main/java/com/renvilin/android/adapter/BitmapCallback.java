package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Puts the loaded bitmap on the holder's icon, unless the row has since been bound to another
 * icon. The adapter field is not read.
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
        if (url.equals(holder.iconUrl))
            holder.icon.setImageBitmap(bitmap);
    }

}
