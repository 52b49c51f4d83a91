/*
 * Receives the home data reply and stores the raw body in manager.domain. It then parses it with
 * manager.parseHomeData and records the outcome with manager.setTimeOutState: 1 after a successful
 * parse, 2 after a transport failure or any exception. The optional ResultListener then gets
 * onSuccess(2) or onError(0).
 */
package com.renvilin.android.account;

import com.renvilin.common.tools.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

class DomainRequestHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
	final ResultListener callback;

	DomainRequestHandler(DataManager manager, ResultListener callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Logger.log(DataManager.logTag, "requestDomain.failure=" + content);
		manager.setTimeOutState(2);
		if (callback != null) {
			callback.onError(0);
		}
	}

	@Override
	public void onSuccess(int statusCode, String rs) {
		// The body is stored before parsing, so manager.domain holds it even when parseHomeData
		// throws.
		manager.domain = rs;
		try {
			Logger.log(DataManager.logTag, "requestDomain.length=" + (rs == null ? 0 : rs.length()));

			manager.parseHomeData(rs);
			manager.setTimeOutState(1);

			if (callback != null) {
				callback.onSuccess(2);
			}
		} catch (Exception e) {
			manager.setTimeOutState(2);
			if (callback != null) {
				callback.onError(0);
			}
		}
	}

}
