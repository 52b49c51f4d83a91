/*
 * Result listener for the login attempt started by LoadingClickListener. It reaches that
 * listener's views and activity through parent.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.R;
import com.renvilin.android.account.ResultListener;

class LoadingCallback implements ResultListener {
	final LoadingClickListener parent;

	LoadingCallback(LoadingClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(int errCode) {
		// On success it hides the activity's own statusView field, not the listener's copy, and
		// then rebuilds the fragments.
		parent.activity.statusView.setVisibility(View.GONE);
		parent.activity.refreshFragments();
	}

	@Override
	public void onError(int errCode) {
		// On error the status area stays visible: only the spinner hides, and the hint text
		// switches to error_login.
		parent.progressBar.setVisibility(View.GONE);
		parent.hintView.setText(parent.activity.getString(R.string.error_login));
	}

}
