/*
 * Update dialog proxy that replaces the update library's own dialog with the UpdateActivityHor
 * screen. The available versions and the APK URL travel to that screen as intent extras.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;

class UpdateActivityDialogProxy implements
		net.hockeyapp.android.Updater.IDialogProxy {
	final UpdateCheckFragment fragment;

	UpdateActivityDialogProxy(UpdateCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void showDialog(Activity activity, JSONArray jsonArray) {
		Intent intent = new Intent(activity, UpdateActivityHor.class);
		// The JSON array is sent as text under "json", and the APK address comes from the
		// fragment's updater under "url".
		intent.putExtra("json", jsonArray.toString());
		intent.putExtra("url", fragment.updater.getURLString("apk"));
		fragment.startActivity(intent);
	}

	/**
	 * Does nothing, since the update screen is a separate activity with no dialog to hide.
	 */
	@Override
	public void hideDialog() {
	}

}
