/*
 * Receives the game-detail response for a request started by RenvilinApplication.showGameDetail
 * and turns it into a launch of GameDetailActivity. A failure or an empty body shows the retry
 * toast, dismisses the progress dialog and clears isGameDetailActivity so the user can try again.
 * On success the dialog is dismissed, and the body and game id go into one intent. The three
 * launch actions are applied in turn to that intent. It uses the activity given at request time,
 * or app.currentActivity when that was null.
 */
package com.renvilin.android;

import android.app.Activity;
import android.content.Intent;

import com.renvilin.android.activity.DownloadActivity;
import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.activity.navigation.ForResultLaunchAction;
import com.renvilin.android.activity.navigation.GameDetailLaunchAction;
import com.renvilin.android.activity.navigation.GameExtrasLaunchAction;
import com.loopj.android.http.AsyncHttpResponseHandler;

class GameDetailResponseHandler extends AsyncHttpResponseHandler {

	final RenvilinApplication app;

	Activity activity;
	String gameId;

	GameDetailResponseHandler(RenvilinApplication app, Activity activity, String gameId) {
		this.app = app;
		this.activity = activity;
		this.gameId = gameId;
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		app.retryGameDetail();
		app.dismissProgressDialog();
		app.isGameDetailActivity = false;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		app.dismissProgressDialog();
		// A null or empty body counts as a failure; it gets the same toast and flag reset as
		// onFailure.
		if (content == null || content.length() == 0 || "".equals(content)) {
			app.retryGameDetail();
			app.isGameDetailActivity = false;
		} else {
			if (null != activity) {
				Intent i = new Intent(activity, GameDetailActivity.class);
				new GameDetailLaunchAction().apply(activity, i);
				String activityName = activity.getClass().getName();
				// Only a request made from DownloadActivity passes true and forwards that
				// activity's download_url extra; every other caller passes false and an empty url.
				if (activityName.equals(DownloadActivity.class.getName())) {
					String downloadUrl = activity.getIntent().getExtras().getString("download_url");
					new GameExtrasLaunchAction(gameId, content, true, downloadUrl).apply(activity, i);
				} else {
					new GameExtrasLaunchAction(gameId, content, false, "").apply(activity, i);
				}
				new ForResultLaunchAction().apply(activity, i);
			} else {
				// When both the request's activity and the current activity are null, the response
				// is dropped and nothing is launched.
				if (null != app.currentActivity) {
					Intent i = new Intent(app.currentActivity, GameDetailActivity.class);
					new GameDetailLaunchAction().apply(app.currentActivity, i);
					new GameExtrasLaunchAction(gameId, content, false, "").apply(app.currentActivity, i);
					new ForResultLaunchAction().apply(app.currentActivity, i);
				}
			}
		}
	}
}
