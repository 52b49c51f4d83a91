/*
 * Cancel listener that showGameDetail puts on the progress dialog. On cancel it clears
 * isGameDetailActivity, dismisses the dialog and cancels the activity's HTTP requests. Clearing
 * the flag lets a later showGameDetail call run again.
 */
package com.renvilin.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.renvilin.common.tools.HttpHelper;

class GameDetailCancelListener implements OnCancelListener {
	final RenvilinApplication app;
	final Activity activity;

	GameDetailCancelListener(RenvilinApplication app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		app.isGameDetailActivity = false;
		app.progressDialog.dismiss();
		HttpHelper.cancelRequests(activity, true); // cancel
		// all
		// requests
	}

}
