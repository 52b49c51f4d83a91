/*
 * Click handler that sends the splash screen on to the main screen through enterMain, whichever
 * view was clicked.
 */
package com.renvilin.android.activity;

import android.view.View;

class SplashClickListener implements View.OnClickListener {
	final RenvilinSplashActivity activity;

	SplashClickListener(RenvilinSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.enterMain();
	}

}
