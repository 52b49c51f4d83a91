/*
 * Handles the reply to a username and password login. On code 1 it stores the login method, the
 * username and an AES-encrypted password in shared preferences, removes any user_visit_reward
 * entry and passes the JSON to manager.handleLoginResult. Code 12 reports onError(12) and any
 * other code reports onError(0), both through manager.callback. Replies that arrive after
 * manager.cancelLogin is set are ignored.
 */
package com.renvilin.android.account;

import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.Md5Util;
import com.renvilin.common.utils.AesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class RenvilinLoginHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
	final String username;
	/**
	 * This field only decides which form of the password is stored; results are reported through
	 * manager.callback.
	 */
	final ResultListener callback;
	final String password;

	RenvilinLoginHandler(DataManager manager, String username, ResultListener callback, String password) {
		super();
		this.manager = manager;
		this.username = username;
		this.callback = callback;
		this.password = password;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		if (manager.callback != null) {
			manager.callback.onError(0);
		}
	}

	@Override
	public void onSuccess(int statusCode, String rs) {

		if (!manager.cancelLogin) {

			try {

				JSONObject obj = new JSONObject(rs);
				int code = obj.getInt("code");

				if (code == 1) {

					try {
						SharedPreferences pref = RenvilinApplication.getInstance().getPreferences();
						SharedPreferences.Editor editor = pref.edit();
						
						editor.putString("user_login_method", "renvilin");
						editor.putString("user_username", username);
						editor.putString(
								"user_passwrod",
								AesUtil.encrypt("com.renvilin.android", callback == null ? password : Md5Util.md5(password)));

						if (pref.contains("user_visit_reward")) {
							editor.remove("user_visit_reward");
						}

						editor.commit();

					} catch (Exception e) {
					}

					manager.handleLoginResult(obj);

				} else if (code == 12) {
					if (manager.callback != null) {
						manager.callback.onError(12);
					}
				} else {
					if (manager.callback != null) {
						manager.callback.onError(0);
					}
					
					Logger.log(DataManager.logTag,
					        "DataManager.userLogin.error=" + (rs == null ? "" : rs));
				}

			} catch (JSONException e) {
			}
		}

	}

}
