package com.renvilin.android.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;

/**
 * Opens the installed game whose package name is the clicked view's tag.
 */
class PackageClickListener implements OnClickListener {

	final UserGameAdapter adapter;

	PackageClickListener(UserGameAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		RenvilinApplication.getInstance().getAppManager()
				.launchApp(RenvilinApplication.getInstance().currentActivity, view.getTag().toString(), "");
	}
}
