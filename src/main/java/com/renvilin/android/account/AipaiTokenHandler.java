/*
 * Handles the second login stage, where the access token from the first stage is sent to the app
 * server. On code 1 it stores the login method, the numeric uid and the AES-encrypted token in
 * shared preferences, then passes the whole JSON to manager.handleLoginResult. Other codes report
 * onError(0) and a transport failure reports onError(1), both only if manager.callback is set.
 */
package com.renvilin.android.account;

import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.utils.AesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AipaiTokenHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
	final String accessToken;

	AipaiTokenHandler(DataManager manager, String accessToken) {
        super();
        this.manager = manager;
		this.accessToken = accessToken;
    }

	@Override
	public void onFailure(Throwable error, String content) {
		Logger.log(DataManager.logTag,
		        "DataManager.userLoginWithAipai:renvilin.com=" + content);
		
		if (manager.callback != null) {
			manager.callback.onError(1);
		}
	}

	@Override
	public void onSuccess(int statusCode, String rs) {
		try {
		    Logger.log(DataManager.logTag, "login aipai.com and send to renvilin.com, rs = " + rs);
		    JSONObject obj = new JSONObject(rs);
			int code = obj.getInt("code");

			if (code == 1) {

				// 保存用户名和密码
				try {
					SharedPreferences pref = RenvilinApplication.getInstance().getPreferences();
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("user_login_method", "aipai");
					editor.putString("user_username", "" + obj.getInt("uid"));
					editor.putString(
							"qq_login_accesstoken",
							AesUtil.encrypt("com.renvilin.android", accessToken));

					if (pref.contains("user_visit_reward")) {
						editor.remove("user_visit_reward");
					}

					editor.commit();

				} catch (Exception e) {
				}

				// The return still runs the finally block, so manager.callback is nulled only
				// after handleLoginResult has run.
				manager.handleLoginResult(obj);
				return;

			} else {
				if (manager.callback != null) {
					manager.callback.onError(0);
				}
				
				Logger.log(DataManager.logTag, "DataManager.userLoginWithAipai:renvilin.com=" + rs);
			}

		} catch (JSONException e) {
			manager.clearCallback();
		} finally {
			// Runs on every onSuccess outcome, so a later reply cannot reach the same listener
			// again; onFailure leaves manager.callback set.
			manager.callback = null;
		}
	}

}
