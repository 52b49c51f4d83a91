/*
 * Draws a loaded bitmap into the single view given at construction, which must be an ImageView or
 * the cast throws ClassCastException. Each target view therefore needs its own instance.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

class ThumbImageCallback implements ImageCallback {

    ThumbImageCallback(UserProfileActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    final UserProfileActivity activity;
    final View view;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        ((ImageView) this.view).setImageBitmap(bitmap);
    }
}
