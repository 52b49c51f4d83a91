/*
 * Processes the server's reply to a QQ login. On code 1 it records in preferences that the login
 * method is QQ, stores the returned uid as the username and stores the AES-encrypted access token.
 * It then removes any "user_visit_reward" entry and passes the JSON to the manager's
 * handleLoginResult. Other codes report 0 to the manager's callback, and a network failure reports
 * 1. A reply that is not valid JSON clears the callback instead.
 */
package com.renvilin.android.account;

import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.utils.AesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginHandler extends AsyncHttpResponseHandler {
	final DataManager manager;
	/**
	 * Token that is written, encrypted, to preferences once the server accepts the login.
	 */
	final String accessToken;

	QqLoginHandler(DataManager manager, String accessToken) {
		this.manager = manager;
		this.accessToken = accessToken;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (manager.callback != null) {
			manager.callback.onError(1);
		}
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		try {
			Logger.log(DataManager.logTag, "userLoginWithQQ=" + response);
			JSONObject json = new JSONObject(response);
			if (json.getInt("code") == 1) {
				try {
					SharedPreferences prefs = RenvilinApplication
							.getInstance().getPreferences();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("user_login_method", "qq");
					// uid is read as an int and stored as its decimal text; for example, 4821 is
					// saved as "4821".
					editor.putString("user_username", "" + json.getInt("uid"));
					editor.putString(
							"qq_login_accesstoken",
							AesUtil.encrypt("com.renvilin.android",
									accessToken));
					// Any visit-reward entry left from before this login is dropped.
					if (prefs.contains("user_visit_reward")) {
						editor.remove("user_visit_reward");
					}
					editor.commit();
				} catch (Exception e) {
				}
				// Runs even if writing preferences threw, because that exception is swallowed
				// above, so the login result is still handled.
				manager.handleLoginResult(json);
			} else {
				if (manager.callback != null) {
					manager.callback.onError(0);
				}
			}
			
		} catch (JSONException e) {
			manager.clearCallback();
		}
	}
}
