/*
 * Holds one game_list_item row's views plus the icon url last bound to it, which BitmapCallback
 * checks before setting a bitmap.
 */
package com.renvilin.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    final GameListAdapter adapter;
    public LinearLayout container;
    public ImageView icon;
    public TextView titleText;
    public TextView sizeText;
    public String iconUrl;

    ViewHolder(GameListAdapter adapter) {
        this.adapter = adapter;
    }
}
