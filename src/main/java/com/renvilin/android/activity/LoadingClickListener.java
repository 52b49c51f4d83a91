/*
 * Click handler that shows a login-in-progress state and starts DataManager.ensureLoggedIn. It
 * holds the progress bar, status view and hint view so that LoadingCallback can update them when
 * the result arrives.
 */
package com.renvilin.android.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

class LoadingClickListener implements View.OnClickListener {
	final RenvilinActivity activity;
	final ProgressBar progressBar;
	final TextView statusView;
	final TextView hintView;

	LoadingClickListener(RenvilinActivity activity, ProgressBar progressBar,
			TextView statusView, TextView hintView) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.statusView = statusView;
		this.hintView = hintView;
	}

	@Override
	public void onClick(View v) {
		// The views are made visible and the hint is set before the login call. A result that
		// arrives quickly therefore finds the views already in the loading state.
		progressBar.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		hintView.setText(activity.getString(R.string.info_login));
		// Each click starts a new login request with its own callback.
		DataManager.getInstance().ensureLoggedIn(new LoadingCallback(this));
	}

}
