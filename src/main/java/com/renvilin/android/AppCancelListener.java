/*
 * When the shared progress dialog is cancelled, asks the application to drop its pending
 * game-detail state and its dialog.
 */
package com.renvilin.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class AppCancelListener implements OnCancelListener {
	final RenvilinApplication app;

	AppCancelListener(RenvilinApplication app) {
		this.app = app;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		app.cancelGameDetailRequest();
	}

}
