/*
 * A plain holder: only adapter is set when it is made, and every view and URL field stays null
 * until the code that builds a card fills it.
 */
package com.renvilin.android.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps one game card's child views for StartsAdapter and its image callbacks.
 */
class StartsViewHolder {

    final StartsAdapter adapter;

    ImageView cover;
    ImageView badge;
    ImageView icon;
    ImageView thumb1;
    ImageView thumb2;
    ImageView thumb3;
    ImageView thumb4;
    LinearLayout clickArea;
    LinearLayout thumbsLayout;
    TextView shortTitle;
    TextView longTitle;
    TextView hotText;
    TextView category;
    TextView scoreText;
    Button buyButton;
    /**
     * coverUrl, iconUrl and thumb1Url to thumb4Url pair with the cover, icon and thumb1 to thumb4
     * views.
     */
    String coverUrl;
    String iconUrl;
    String thumb1Url;
    String thumb2Url;
    String thumb3Url;
    String thumb4Url;

    StartsViewHolder(StartsAdapter adapter) {
        this.adapter = adapter;
    }

}
