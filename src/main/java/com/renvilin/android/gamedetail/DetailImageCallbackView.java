/*
 * Image-loader callback that puts the loaded bitmap in the game detail fragment's image view; that
 * fragment uses it for the current user's avatar when the user id is nonzero.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class DetailImageCallbackView implements ImageCallback {
    
    final GameDetailFragment fragment;

    DetailImageCallbackView(final GameDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        fragment.imageView.setImageBitmap(bitmap);
    }
}
