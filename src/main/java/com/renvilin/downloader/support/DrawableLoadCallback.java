/*
 * Bridges AsyncImageLoader completion back to DrawableCache. It resolves the bitmap into a cached
 * Drawable, then takes the key's pending callback list and notifies each callback with the
 * original request URL.
 */
package com.renvilin.downloader.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvilin.common.tools.ImageCallback;

import java.util.List;

/**
 * 异步加载的通知
 */
class DrawableLoadCallback implements ImageCallback {
    final DrawableCache cache;
    final String cacheKey;
    final Context context;
    final String url;

    DrawableLoadCallback(DrawableCache cache, String cacheKey, Context context, String url) {
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String resolvedUrl) {
        List<DrawableCallback> callbacksCopy;
        Drawable drawable = cache.resolveDrawable(resolvedUrl, bitmap, cacheKey, context);
        synchronized (cache.lock) {
            // Removing under the lock ends the in-flight state, so a later request starts a fresh
            // load instead of joining a list that will not be notified again.
            callbacksCopy = cache.pendingCallbacks.remove(cacheKey);
        }

        for (DrawableCallback callback: callbacksCopy) {
            callback.onDrawableLoaded(drawable, url);
        }
    }
}
