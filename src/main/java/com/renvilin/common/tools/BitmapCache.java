package com.renvilin.common.tools;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The memory cache of AsyncImageLoader: bitmaps by path, sized in bytes.
 */
class BitmapCache extends LruCache<String, Bitmap> {
    final AsyncImageLoader loader;

    BitmapCache(AsyncImageLoader imageLoader, int maxBytes) {
        super(maxBytes);
        this.loader = imageLoader;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
