/*
 * After the server confirms an update with code 1, rewrites the game log so that this package's
 * entries with flag 3 get flag 1. Every other entry is kept as it was, and an empty log is left
 * untouched.
 */
package com.renvilin.android.account;

import com.renvilin.common.tools.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResultHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
    final String packageName;
    
    

	UpdateResultHandler(DataManager manager, String packageName) {
        super();
        this.manager = manager;
		this.packageName = packageName;
    }
	
    @Override
    public void onSuccess(int statusCode, String rs) {
        try {
            Logger.log(DataManager.logTag, "update result:" + rs);
            JSONObject r = new JSONObject(rs);
            int code = r.getInt("code");
            if (code == 1) {
                // update 3 to 1 status
                String gameLog = DataManager.getGameLog();
                if (!gameLog.equals("")) {
                    Logger.log(DataManager.logTag, "update success:" + gameLog);
                    // Entries use the package:version:flag; format written by PackageInfoHandler.
                    // For package a.b, the log "a.b:7:3;c.d:2:0;" becomes "a.b:7:1;c.d:2:0;". Each
                    // entry needs at least three colon-separated parts, since s[2] is read.
                    String[] logs = gameLog.split(";");
                    String newStr = "";
                    for (int i = 0; i < logs.length; i++) {
                        String[] s = logs[i].split(":");
                        if (s[0].equals(packageName) && s[2].equals("3")) {
                            newStr = newStr + s[0] + ":" + s[1] + ":1;";
                        } else {
                            newStr = newStr + logs[i] + ";";
                        }
                    }

                    DataManager.saveGameLog(newStr);
                }
            }
        } catch (JSONException e) {
        }
    }

}
