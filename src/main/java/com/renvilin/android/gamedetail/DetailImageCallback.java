/*
 * Image-loader callback that puts each loaded bitmap into the user front fragment's avatar view,
 * whatever URL it came from.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class DetailImageCallback implements ImageCallback {
    
    final UserFrontFragment fragment;

    DetailImageCallback(final UserFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        fragment.avatarView.setImageBitmap(bitmap);
    }
}
