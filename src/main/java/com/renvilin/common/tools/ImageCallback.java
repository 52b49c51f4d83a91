/*
 * Callback that receives a loaded bitmap, which may be null, and its source path.
 */
package com.renvilin.common.tools;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onBitmapLoaded(Bitmap bitmap, String path);
}
