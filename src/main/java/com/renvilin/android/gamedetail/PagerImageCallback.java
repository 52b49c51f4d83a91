/*
 * Image-load callback for a pager page that puts the bitmap in the page's ImageView, but only
 * while the page fragment is still added and the bitmap is non-null.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

class PagerImageCallback implements ImageCallback {
    final ImagePagerFragment pagerFragment;
    final ImageView imageView;

    PagerImageCallback(ImagePagerFragment pagerFragment, ImageView imageView) {
        this.pagerFragment = pagerFragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap b, String url) {
        // A load can finish after the page is swiped away or detached; checking isAdded() drops
        // such late results, and a null bitmap leaves the view unchanged.
        if (pagerFragment.isAdded() && b != null) {
            if (imageView != null) {
                imageView.setImageBitmap(b);
            }
        }
    }
}
