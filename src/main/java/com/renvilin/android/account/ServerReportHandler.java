/*
 * Handles the server's reply to a download report. When the JSON code is 1, it passes the stored
 * url to DownloadService.sendResultToService with the application context. Any other code or an
 * unparsable body leaves the service uninformed, and transport failures are left to the base
 * handler.
 */
package com.renvilin.android.account;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;
import com.renvilin.downloader.services.DownloadService;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ServerReportHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
    final String url;
    
    
	ServerReportHandler(DataManager manager, String url) {
        super();
        this.manager = manager;
		this.url = url;
    }
	
    @Override
    public void onSuccess(int statusCode, String rs) {
        try {
            Logger.log(DataManager.logTag, "sen 2 server has resp " + rs);
            JSONObject r = new JSONObject(rs);
            int code = r.getInt("code");
            if (code == 1) {
                // 上传服务器成功
                DownloadService.sendResultToService(RenvilinApplication
                        .getInstance().getApplicationContext(), url);
            } 
        } catch (JSONException e) {
        }
    }

}
