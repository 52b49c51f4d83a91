/*
 * Turns a server reply into one call on the supplied StatusListener: true only when the JSON code
 * is 1, and false with the server's code otherwise. An empty body, unparsable JSON and a transport
 * failure all report false with code 0, so the listener sees the same (false, 0) for each of them.
 */
package com.renvilin.android.account;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CodeResultHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
    final StatusListener callback;
    
    

	CodeResultHandler(DataManager manager, StatusListener callback) {
        super();
        this.manager = manager;
		this.callback = callback;
    }
    
    @Override
    public void onFailure(Throwable error, String content) {
        callback.onStatusChanged(false, 0);
    }
	
    @Override
    public void onSuccess(int statusCode, String rs) {
        try {
            if (rs != null && !"".equals(rs)) {
                JSONObject r = new JSONObject(rs);
                int code = r.getInt("code");
                if (code != 1) {
                    callback.onStatusChanged(false, code);
                } else {
                    callback.onStatusChanged(true, code);
                }
            } else {
                callback.onStatusChanged(false, 0);
            }
            
        } catch (JSONException e) {
            callback.onStatusChanged(false, 0);
        }
    }

}
