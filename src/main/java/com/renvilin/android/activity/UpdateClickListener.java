/*
 * Forwards any click to onClickUpdate on its UpdateActivityHor, passing null instead of the
 * clicked view.
 */
package com.renvilin.android.activity;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
	final UpdateActivityHor activity;

	UpdateClickListener(UpdateActivityHor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClickUpdate(null);
	}
}
