package com.renvilin.android.activity;

import android.view.View;

/**
 * Any click closes the update screen through closeDialog.
 */
class UpdateActionListener implements View.OnClickListener {
	final UpdateActivityHor activity;

	UpdateActionListener(UpdateActivityHor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeDialog();
	}
}
