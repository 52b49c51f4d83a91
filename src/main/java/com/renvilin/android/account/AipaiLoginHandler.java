/*
 * Handles the reply to the first login stage. On code 1 it passes the returned access_token to
 * manager.loginWithAipaiToken. A transport failure, any other code or unparsable JSON calls
 * manager.clearCallback instead.
 */
package com.renvilin.android.account;

import com.renvilin.common.tools.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AipaiLoginHandler extends AsyncHttpResponseHandler {

	final DataManager manager;

	AipaiLoginHandler(DataManager manager) {
        super();
        this.manager = manager;
    }
	
	@Override
	public void onFailure(Throwable error, String content) {
		manager.clearCallback();
	}

	@Override
	public void onSuccess(int statusCode, String rs) {
		// Once manager.cancelLogin is set, the reply is dropped without calling clearCallback or
		// loginWithAipaiToken.
		if (!manager.cancelLogin) {
			try {
			    Logger.log(DataManager.logTag, "login aipai.com, rs = " + rs);
				JSONObject obj = new JSONObject(rs);
				int code = obj.getInt("code");
				if (code == 1) {

					String accessToken = obj.getString("access_token");
					manager.loginWithAipaiToken(accessToken);

				} else {
					manager.clearCallback();
					
					Logger.log(DataManager.logTag, "DataManager.userLogin:aipai.com=" + rs);
				}

			} catch (JSONException e) {
				manager.clearCallback();
			}
		}
	}

}
