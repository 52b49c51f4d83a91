/*
 * Shows a remote image in an ImageView. load takes the drawable from the shared DrawableCache when
 * present; otherwise it shows the placeholder and asks the cache to fetch the image, and an
 * ImageDrawableCallback hands the result back to this view. loadBitmap is called from
 * BitmapLoadTask and fetches a bitmap over a URL connection, optionally through a disk file that
 * is reused until it is older than cacheLiveTime. Each setImage override cancels any pending task
 * first, so a background load cannot replace an image that was set later.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvilin.downloader.support.DrawableCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsyncImageView extends ImageView {

    /**
     * Background load bound to this view; it is cancelled and cleared whenever a new image is set.
     */
    private BitmapLoadTask task;
    /**
     * Listener from the most recent load call; MessageHandlerCallback reads it to report
     * completion.
     */
    ImageLoadListener callback;

    /**
     * Maximum age of the disk file in milliseconds; zero or negative turns the age check off, so
     * an existing file is always reused.
     */
    private long cacheLiveTime= -1;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Blocks on the network, so it must run off the UI thread. With a non-blank savePath, the file
     * is downloaded only when it is missing or stale, then decoded from disk; if the saved file is
     * not usable, the bitmap is decoded from the stream instead. A null or blank savePath skips
     * the disk entirely.
     */
    Bitmap loadBitmap(String urlStr, String savePath) throws IOException {
        Bitmap bitmap = null;
        if (savePath != null && !savePath.trim().isEmpty()) {
            File cacheFile = new File(savePath);
            boolean fileExists = true;
            if (cacheFile == null || !cacheFile.isFile()) {
                fileExists = false;
            } else if (cacheLiveTime > 0) {
                // Age is the current time minus last-modified. Example: with a live time of 60000,
                // a file modified 90000 ms ago gives 90000 > 60000, so it counts as absent and is
                // fetched again.
                if (System.currentTimeMillis() - cacheFile.lastModified() > cacheLiveTime) {
                    fileExists = false;
                }
            }
            if (!fileExists) {
                InputStream input = openStream(urlStr);
                cacheFile = saveToFile(input, savePath);
                // The saved file is used only if it exists and is both readable and writable;
                // otherwise decoding falls back to the stream.
                if (cacheFile == null || !cacheFile.exists() || !cacheFile.canWrite() || !cacheFile.canRead()) {
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    return bitmap;
                }
                input.close();
            }
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        } else {
            InputStream input = openStream(urlStr);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        }
        return bitmap;

    }

    /**
     * 将InputStream储存为文件
     */
    private File saveToFile(InputStream input, String filePath) {

        OutputStream os = null;
        File file = null;
        // Returns null when the path is blank, input is null or the file cannot be created. If
        // copying throws, the exception is printed and the partial file is deleted, giving null.
        if (!filePath.trim().isEmpty() && input != null) {
            file = new File(filePath);
            try {
                (file.getParentFile()).mkdirs();
                // Any old file is removed first, so createNewFile can succeed and the copy starts
                // from an empty file.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                if (file.createNewFile()) {

                    os = new FileOutputStream(file);

                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    byte[] data = new byte[1024 * 4];
                    int length = -1;
                    while ((length = input.read(data)) != -1) {
                        os.write(data, 0, length);
                    }
                    os.flush();
                } else {
                    // the cache file could not be created
                    file = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                    file = null;
                }
            } finally {
                // The output stream is closed whether or not copying succeeded; close errors are
                // only printed.
                if (os != null) {
                    try {
                        os.close();
                        os = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Uses a 25 second connect timeout and a 90 second read timeout; the caller owns the returned
     * stream and must close it.
     */
    private InputStream openStream(String url) throws IOException {
        URL httpUrl = new URL(url);
        URLConnection conn = httpUrl.openConnection();
        conn.setConnectTimeout(1000 * 25);
        conn.setReadTimeout(1000 * 90);
        return conn.getInputStream();
    }

    /**
     * Cancels with interruption allowed and drops the reference; does nothing when no task is
     * pending.
     */
    public void cancelLoad() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * The listener is stored first so the handler callback can report to it. A memory-cache hit is
     * shown at once; otherwise the placeholder stays visible until the cache delivers the drawable
     * to ImageDrawableCallback.
     */
    public void load(String urlStr, Drawable placeholderDrawable, ImageLoadListener listener, Context c) {
        callback = listener;
        // Cancels the previous task but keeps the reference; the setImageDrawable call below
        // clears it.
        if (task != null) {
            task.cancel(true);
        }
        Drawable fromMem = DrawableCache.getInstance().getDrawable(urlStr);
        if (fromMem != null) {
            setImageDrawable(fromMem);
        } else {
            setImageDrawable(placeholderDrawable);
            DrawableCache.getInstance().requestDrawable(urlStr, new ImageDrawableCallback(this, placeholderDrawable), c);
        }

    }

    /**
     * Takes seconds and stores milliseconds: 30 becomes 30000, 0 stays 0, and any negative value
     * becomes -1. The last two both turn off the age check in loadBitmap.
     */
    public void setCacheLiveTime(long seconds) {
        if (seconds < 0) {
            this.cacheLiveTime = -1l;
        } else if (seconds == 0) {
            this.cacheLiveTime = 0l;
        } else if (seconds > 0) {
            this.cacheLiveTime = seconds * 1000;
        }
    }

    /**
     * Setting a bitmap directly cancels any pending load, so that load cannot replace this bitmap
     * later.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        cancelLoad();
        super.setImageBitmap(bm);
    }

    /**
     * Cancels and clears the task inline, like cancelLoad, so the drawables set by load also stop
     * a pending task.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        cancelLoad();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        cancelLoad();
        super.setImageURI(uri);
    }

}
