/*
 * Click listener tied to a GameListAdapter. It ignores the clicked view and calls
 * ActivityNavigator.openPlayAround with the app's current activity.
 */
package com.renvilin.android.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.activity.navigation.ActivityNavigator;

class ToolbarClickListener implements OnClickListener {

	final GameListAdapter owner;

	ToolbarClickListener(GameListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		ActivityNavigator.openPlayAround(RenvilinApplication.getInstance().currentActivity);
	}
}
