/*
 * Puts a loaded bitmap into the edit-profile screen's avatar view. The url argument is ignored, so
 * whichever load finishes sets the image.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class AvatarLoadListener implements ImageCallback {
    final UserEditInfoActivity activity;

    AvatarLoadListener(final UserEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        this.activity.avatarView.setImageBitmap(bitmap);
    }

}
