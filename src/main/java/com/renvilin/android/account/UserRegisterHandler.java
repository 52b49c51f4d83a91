/*
 * Handles a registration reply. On code 1 it reports onSuccess(2) and then calls manager.login
 * with the same username, password and callback. Any other code goes to onError as it is, and a
 * transport failure or any exception while parsing reports onError(-2).
 */
package com.renvilin.android.account;

import com.renvilin.common.tools.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

class UserRegisterHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
	final ResultListener callback;
	final String username;
	final String password;

	UserRegisterHandler(DataManager manager, ResultListener callback, String username,
			String password) {
        super();
        this.manager = manager;
		this.callback = callback;
		this.username = username;
		this.password = password;
    }

	@Override
	public void onFailure(Throwable error, String content) {
		callback.onError(-2);
	}

	@Override
	public void onSuccess(int statusCode, String rs) {
		try {
			Logger.log(DataManager.logTag, ".userRegister=" + rs);

			JSONObject obj = new JSONObject(rs);
			int code = obj.getInt("code");
			if (code == 1) {
    			callback.onSuccess(2);
    			// The callback therefore gets the registration success before any result of the
    			// login that follows.
    			manager.login(username, password, callback);
    		} else if (code == -8) {
    			callback.onError(-8);
    		} else if (code == -12) {
                callback.onError(-12);
            } else if (code == -11) {
    			callback.onError(-11);
    		} else if (code == -9) {
    			callback.onError(-9);
    		} else if (code == -10) {
    			callback.onError(-10);
    		} else {
    			callback.onError(code);
    		}
		} catch (Exception e) {
			callback.onError(-2);
		}
	}

}
