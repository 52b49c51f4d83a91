/*
 * Sets a loaded bitmap on the view given at construction, which must be an ImageView. Each
 * instance serves one view, and the url argument is ignored.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

class ViewImageCallback implements ImageCallback {

    ViewImageCallback(UserProfileActivity activity, View view) {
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
