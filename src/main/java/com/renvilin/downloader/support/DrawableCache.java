/*
 * Process-wide cache that turns image URLs into Drawables, keyed by an MD5 hex string of the URL.
 * requestDrawable registers a callback under that key and starts one AsyncImageLoader load per
 * key; later requests for the same key only join the waiting list. When the bitmap arrives,
 * DrawableLoadCallback calls resolveDrawable. That method writes a PNG copy into the app cache
 * directory, decodes it back into a Drawable and keeps only a weak reference in memory, and the
 * result then goes to every waiting callback.
 */
package com.renvilin.downloader.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renvilin.common.tools.AsyncImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DrawableCache {

    /**
     * Guards memoryCache and pendingCallbacks; DrawableLoadCallback also takes it.
     */
    final Object lock = new Object();

    /**
     * Weak values let drawables be collected once nothing else holds them; getMemoryDrawable then
     * drops the dead key.
     */
    private HashMap<String, WeakReference<Drawable>> memoryCache;

    private AsyncImageLoader imageLoader;

    /**
     * A present key means a load is in flight; its list can be empty when requesters passed null
     * callbacks.
     */
    HashMap<String, List<DrawableCallback>> pendingCallbacks;

    private Drawable getMemoryDrawable(String url, String keyCache) {
        synchronized (lock) {
            if (memoryCache.containsKey(keyCache)) {
                WeakReference<Drawable> reference = memoryCache.get(keyCache);
                if (reference == null) {
                    return null;
                }

                Drawable drawable = reference.get();
                if (drawable == null) {
                    memoryCache.remove(keyCache);
                }
                return drawable;
            } else {
                return null;
            }
        }
    }

    private static DrawableCache instance = null;

    /**
     * Built once from the first context passed in; later contexts are not used for the loader.
     */
    private synchronized AsyncImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new AsyncImageLoader(context);
        }
        return imageLoader;
    }

    public static synchronized DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    private String md5(String srcString) {
        // If MD5 is unavailable, the raw URL becomes the key.
        String newString = srcString;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(srcString.getBytes());
            // BigInteger reads the digest as signed, so the text may start with a minus sign and
            // lacks leading zeros; it is still stable per URL.
            newString = new BigInteger(m.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return newString;
    }

    /**
     * 仅从内存缓存里面查找
     *
     * @param url
     * @return
     */
    public Drawable getDrawable(final String url) {
        final String cacheKey = md5(url);
        return getMemoryDrawable(url, cacheKey);
    }

    public void requestDrawable(final String url, final DrawableCallback callback,
                                final Context context) {
        final String cacheKey = md5(url);
        // Lookup and registration share one lock, so concurrent requests for a key start a single
        // load.
        synchronized (lock) {
            List<DrawableCallback> callbacks = pendingCallbacks.get(cacheKey);
            if (callbacks != null) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                return;
            } else {
                callbacks = new ArrayList<DrawableCallback>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                pendingCallbacks.put(cacheKey, callbacks);
            }
        }

        AsyncImageLoader imageLoader = getImageLoader(context);
        imageLoader.loadImage(url, new DrawableLoadCallback(this, cacheKey, context, url), 100);
    }

    private DrawableCache() {
        memoryCache = new HashMap<String, WeakReference<Drawable>>();
        pendingCallbacks = new HashMap<String, List<DrawableCallback>>();
    }

    final Drawable resolveDrawable(String resolvedUrl,
                                   Bitmap bitmap, String cacheKey, Context context) {
        Drawable drawable = null;
        try {
            drawable = getMemoryDrawable(resolvedUrl, cacheKey);
            File cachePath = new File(context.getCacheDir(), cacheKey);
            // Expired means last modified more than 12 hours (43,200,000 ms) ago; a missing file
            // reports 0, so it always counts as expired and the delete does nothing.
            boolean expired = cachePath.lastModified() + 12 * 60 * 60 * 1000 < new Date().getTime();
            if (drawable == null || expired) {
                if (expired) {
                    cachePath.delete();
                }

                if (!cachePath.exists()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bytes = bos.toByteArray();
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

                    FileOutputStream fos;
                    // If the file appeared since the exists check, createNewFile returns false and
                    // the existing file is decoded instead.
                    if (cachePath.createNewFile()) {
                        fos = new FileOutputStream(cachePath);
                        byte buf[] = new byte[256];
                        int size = 0;
                        while ((size = bis.read(buf)) > 0) {
                            fos.write(buf, 0, size);
                        }
                        fos.flush();
                        fos.close();
                    }
                }
                drawable = Drawable.createFromPath(cachePath.getAbsolutePath());
                synchronized (lock) {
                    memoryCache.put(cacheKey, new WeakReference<Drawable>(drawable));
                }
            }
            return drawable;
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }
        return drawable;
    }

}
