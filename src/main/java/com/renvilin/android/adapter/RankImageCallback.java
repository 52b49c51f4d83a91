/*
 * Draws a loaded bitmap on whichever view in the adapter's ListView carries the url as its tag. If
 * no row has that tag, for example after the row scrolled away, the bitmap is dropped.
 */
package com.renvilin.android.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvilin.common.tools.ImageCallback;

class RankImageCallback implements ImageCallback {

    final RankAdapter adapter;

    RankImageCallback(RankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(url);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
