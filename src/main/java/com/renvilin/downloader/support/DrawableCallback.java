/*
 * Receives the loaded Drawable, possibly null, with the URL first requested.
 */
package com.renvilin.downloader.support;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    public void onDrawableLoaded(Drawable drawable, String url);
}
