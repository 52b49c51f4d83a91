/*
 * Holds one user-game row's icon, title, rating text and three buttons, so a recycled row is
 * rebound without repeated findViewById lookups.
 */
package com.renvilin.android.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class UserGameViewHolder {
	final UserGameAdapter adapter;
	public ImageView icon;
	public TextView title;
	public TextView price;
	public Button actionButton;
	public Button shareButton;
	public Button detailButton;

	UserGameViewHolder(UserGameAdapter adapter) {
		this.adapter = adapter;
	}
}
