/*
 * Closes the progress dialog while the activity still lives, then reports to the caller's
 * CountCallback. On success it also rewrites the game tab label with the number of installed
 * games. On other failures it offers the retry dialog instead.
 */
package com.renvilin.android.browse;

import android.app.ProgressDialog;

import com.renvilin.android.R;
import com.renvilin.android.callback.CountCallback;
import com.renvilin.android.vo.UserGame;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * Handles the user-info sync started in UserFragment.refreshUserInfo.
 */
class GameResponseHandler extends AsyncHttpResponseHandler {
final UserFragment userFragment;
	final ProgressDialog progressDialog;
	final CountCallback callback;
	
	GameResponseHandler(UserFragment uf, ProgressDialog dlg, CountCallback cb) {
		userFragment = uf;
		progressDialog = dlg;
		callback = cb;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Dismissing is skipped once the activity is gone or finishing, so a late reply does not
		// touch a dead window.
		if (userFragment.getActivity() != null && !userFragment.getActivity().isFinishing()) {
			progressDialog.dismiss();
		}
		// A failure with neither an error nor a body is reported like a success (count -1) and
		// shows no dialog. Any other failure shows the retry/cancel dialog only while the fragment
		// is added, and the callback is not called.
		if (error == null && content == null) {
			callback.onCount(-1);
		} else {
			if (userFragment.isAdded()) {
				userFragment.showConfirmDialog();
			}
		}
	}
	
	@Override
	public void onSuccess(int statusCode, String content) {
		if (userFragment.getActivity() != null && !userFragment.getActivity().isFinishing()) {
			progressDialog.dismiss();
		}
		callback.onCount(-1);
		if(userFragment.gameTabLabel != null) {
			ArrayList<UserGame> list = userFragment.getUserGames();
			// For example, 3 installed games give the user_game string followed by "(3)".
			userFragment.gameTabLabel.setText(userFragment.getString(R.string.user_game) + "(" + list.size() + ")");
			list.clear();
		}
	}

}
