/*
 * Receives a downloaded image for AsyncImageLoader: on success it writes the bytes to the disk
 * cache under path, then decodes them from there and posts the bitmap to the caller's handler. On
 * failure it only logs, so the caller's callback is never invoked.
 */
package com.renvilin.common.tools;

import android.os.Handler;

import com.renvilin.common.utils.FileUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

class ImageDownloadHandler extends BinaryHttpResponseHandler {
    final Handler handler;
    final AsyncImageLoader loader;
    final String path;
    final int maxSize;

    ImageDownloadHandler(AsyncImageLoader imageLoader, String[] allowedTypes, String imagePath, Handler imageHandler, int size) {
        super(allowedTypes);
        this.loader = imageLoader;
        this.path = imagePath;
        this.handler = imageHandler;
        this.maxSize = size;
    }

    @Override // com.loopj.android.http.BinaryHttpResponseHandler, com.loopj.android.http.AsyncHttpResponseHandler
    public void onFailure(Throwable e, byte[] responseBody) {
        Logger.log(AsyncImageLoader.tag, e.toString());
    }

    @Override // com.loopj.android.http.BinaryHttpResponseHandler
    public void onSuccess(int statusCode, byte[] imageData) {
        // A null body or a failed cache write ends here without notifying the caller.
        if (imageData != null && FileUtil.saveBytesToCache(this.path, imageData)) {
            this.loader.loadAndSend(this.handler, this.path, this.maxSize);
        }
    }
}
