/*
 * Caches one comment row's views and its last bound avatar url. ratingLayout and subtitle are
 * shown one at a time, and ProductImageCallback compares avatar before drawing.
 */
package com.renvilin.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

class ProductViewHolder {

    final ProductAdapter adapter;

    public ImageView image;
    public TextView title;
    public TextView time;
    public TextView subtitle;

    public RatingBar ratingBar;
    public TextView ratingLabel;
    public LinearLayout ratingLayout;
    public String avatar;

    ProductViewHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }

}
