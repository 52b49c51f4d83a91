/*
 * Holds one grid cell's views plus icon, the url last requested for it, which GridImageCallback
 * compares against before setting a bitmap.
 */
package com.renvilin.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridViewHolder {
	final GameGridAdapter adapter;
	public LinearLayout container;
	public ImageView image;
	public TextView name;
	public TextView description;
	public String icon;

	GridViewHolder(GameGridAdapter adapter) {
		this.adapter = adapter;
	}
}
