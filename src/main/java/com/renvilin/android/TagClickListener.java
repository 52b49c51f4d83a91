/*
 * Opens the game detail for the id held in the clicked view's tag, using the app's current
 * activity.
 */
package com.renvilin.android;

import android.view.View;
import android.view.View.OnClickListener;

public class TagClickListener implements OnClickListener {

	final RenvilinApplication app;

	public TagClickListener(RenvilinApplication app) {
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		app.showGameDetail(v.getTag().toString(), app.currentActivity);
	}
}
