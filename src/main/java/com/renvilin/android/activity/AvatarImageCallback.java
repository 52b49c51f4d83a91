/*
 * Puts a loaded bitmap into the avatar image of the UserProfileActivity it was built with, and
 * ignores the url argument.
 */
package com.renvilin.android.activity;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

class AvatarImageCallback implements ImageCallback {
    final UserProfileActivity activity;

    AvatarImageCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        this.activity.avatarImage.setImageBitmap(bitmap);
    }
}
