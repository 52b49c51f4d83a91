/*
 * Loads bitmaps by local path or URL through three tiers: an LRU memory cache, the disk cache, and
 * an HTTP download that is saved into that cache. loadImage picks the tier and reports through a
 * CallbackHandler created on the calling thread, so the callback runs on that thread, which must
 * have a Looper.
 */
package com.renvilin.common.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.renvilin.common.utils.FileUtil;

public class AsyncImageLoader {
    static final String tag = AsyncImageLoader.class.getName();
    private LruCache<String, Bitmap> memoryCache;

    public AsyncImageLoader(Context context) {
        FileUtil.createNoMediaFile();
        // an eighth of the app's memory class, in bytes
        int cacheSize = ((ActivityManager) context.getSystemService("activity")).getMemoryClass() * 1048576 / 8;
        // For a memory class of 64 MB the limit is 64 * 1048576 / 8 = 8388608 bytes.
        this.memoryCache = new BitmapCache(this, cacheSize);
    }

    void loadAndSend(Handler handler, String path, int maxSize) {
        handler.sendMessage(handler.obtainMessage(0, loadBitmap(path, maxSize)));
    }

    /**
     * Decodes twice: the first pass reads only the bounds, the second samples down using maxSize
     * as the width limit; because the height limit is 10000, height affects sampling only for
     * images taller than that. RGB_565 uses two bytes per pixel.
     */
    private Bitmap decodeBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // a local file under /mnt/ is read where it is; anything else from the disk cache
        String filename = path.indexOf("/mnt/") == 0 ? path : FileUtil.getCacheDirectory() + FileUtil.hashKey(path);
        BitmapFactory.decodeFile(filename, options);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapSampler.calculateInSampleSize(options, maxSize, 10000);
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Decodes from disk even when the memory cache already holds path, and caches the result only
     * if path is absent; it may return null.
     */
    public Bitmap loadBitmap(String path, int maxSize) {
        Bitmap bitmap = decodeBitmap(path, maxSize);
        if (this.memoryCache.get(path) == null && bitmap != null) {
            this.memoryCache.put(path, bitmap);
        }
        return bitmap;
    }

    public void removeFromCache(String key) {
        if (this.memoryCache.get(key) != null) {
            this.memoryCache.remove(key);
        }
    }

    public void loadImage(String path, ImageCallback callback, int maxSize) {
        if (path != null && path.length() != 0 && !path.equals("null")) {
            Handler handler = new CallbackHandler(this, callback, path);
            Bitmap bitmap = this.memoryCache.get(path);
            if (bitmap != null) {
                handler.sendMessage(handler.obtainMessage(0, bitmap));
            } else if (path.indexOf("/mnt/") == 0 || FileUtil.isCached(path)) {
                loadAndSend(handler, path, maxSize);
            } else {
                HttpHelper.get(path, null, new ImageDownloadHandler(this, HttpHelper.allowedContentTypes, path, handler, maxSize));
            }
        }
    }
}
