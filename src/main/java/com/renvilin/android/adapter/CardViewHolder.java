/*
 * Caches one grid cell's child views and the avatar url last bound to it, which CardImageCallback
 * checks before drawing.
 */
package com.renvilin.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {

    final CardGridAdapter adapter;

    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public String avatar;

    CardViewHolder(CardGridAdapter adapter) {
        this.adapter = adapter;
    }

}
