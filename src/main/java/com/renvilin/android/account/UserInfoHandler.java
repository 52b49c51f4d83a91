/*
 * Receives the user-info reply, keeps the raw text in the manager and parses it, then forwards the
 * outcome to an optional callback. A network failure or a parse error moves the manager's
 * lastRequestTime back by 60000 ms, one minute, and reports failure to the callback.
 */
package com.renvilin.android.account;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

class UserInfoHandler extends AsyncHttpResponseHandler {
	final DataManager manager;
	final AsyncHttpResponseHandler callback;

	UserInfoHandler(DataManager manager, AsyncHttpResponseHandler callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Backdates the last request time by one minute instead of clearing it.
		manager.lastRequestTime = System.currentTimeMillis() - 60000L;
		if (callback != null) {
			callback.onFailure(error, content);
		}
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		try {
			// A null or empty reply is dropped without calling the callback either way.
			if (response != null && !(response.equals(""))) {
				// The raw JSON is stored before parsing, so it is kept even if parseUserInfo
				// throws.
				manager.userInfoJson = response;
				manager.parseUserInfo(response);
				if (callback != null) {
					// The callback receives an empty body; the parsed values are read from the
					// manager.
					callback.onSuccess(statusCode, "");
				}
			}

		} catch (JSONException e) {
			manager.lastRequestTime = System.currentTimeMillis() - 60000L;
			if (callback != null) {
				callback.onFailure(null, "");
			}
		}
	}
}
