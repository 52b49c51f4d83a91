/*
 * Caches the views of one rank row. hotText, scoreLayout and downText are three alternative metric
 * displays, and RankAdapter makes one visible per sort type.
 */
package com.renvilin.android.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

class RankViewHolder {

    final RankAdapter adapter;

    public LinearLayout container;
    public TextView rank;
    public ImageView cover;
    public TextView name;
    public TextView hotText;
    public LinearLayout scoreLayout;
    public RatingBar ratingBar;
    public TextView scoreText;
    public TextView downText;

    public ImageButton downloadButton;

    RankViewHolder(RankAdapter adapter) {
        this.adapter = adapter;
    }

}
