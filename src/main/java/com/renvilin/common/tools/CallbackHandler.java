/*
 * Handler that passes each message's object to the callback as the bitmap, along with the path it
 * was created for; the bitmap may be null when decoding failed.
 */
package com.renvilin.common.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    final AsyncImageLoader loader;
    final ImageCallback callback;
    final String path;

    CallbackHandler(AsyncImageLoader imageLoader, ImageCallback imageCallback, String imagePath) {
        this.loader = imageLoader;
        this.callback = imageCallback;
        this.path = imagePath;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        this.callback.onBitmapLoaded((Bitmap) message.obj, this.path);
    }
}
