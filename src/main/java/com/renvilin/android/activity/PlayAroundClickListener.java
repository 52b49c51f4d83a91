/*
 * Holds the PlayAroundRenvilinActivity it was built with and leaves all result handling to that
 * activity's finishWithResult.
 */
package com.renvilin.android.activity;

import android.view.View;

/**
 * Any click finishes the activity with RESULT_CANCELED.
 */
class PlayAroundClickListener implements View.OnClickListener {
	final PlayAroundRenvilinActivity activity;

	PlayAroundClickListener(PlayAroundRenvilinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
