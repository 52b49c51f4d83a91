/*
 * Handles a game's package info reply. When the JSON code is 1, it appends an entry for the
 * package to the game log read and written through DataManager. Unless silent, it also queues the
 * APK in DownloadActivity with a readable size. Empty bodies, literal null bodies, unparsable JSON
 * and any other code change nothing.
 */
package com.renvilin.android.account;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.renvilin.android.activity.DownloadActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class PackageInfoHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
    final boolean forceUpdate;
    final boolean silent;
    final Activity activity;
    final String gameId;

	PackageInfoHandler(DataManager manager, boolean forceUpdate,
			boolean silent, Activity activity, String gameId) {
        super();
        this.manager = manager;
		this.forceUpdate = forceUpdate;
		this.silent = silent;
		this.activity = activity;
		this.gameId = gameId;
    }

    @SuppressLint("DefaultLocale")
	@Override
    public void onSuccess(int statusCode, String rs) {
        // The null check ignores case, so a body of null, NULL or Null is dropped before JSON
        // parsing.
        if (rs != null && !"".equals(rs) && !"null".equals(rs.toLowerCase())) {
            try {
                JSONObject r = new JSONObject(rs);
                // Missing fields fall back to defaults: code -1 (which skips everything), package
                // "unknow", develVersion "0", size 0, and empty strings for apk, icon and name.
                int code = r.isNull("code") ? -1 : r.getInt("code");
                if (code == 1) {
                    String packageName = r.isNull("package") ? "unknow" : r
                            .getString("package");
                    String develVersion = r.isNull("develVersion") ? "0" : r
                            .getString("develVersion");
                    // Each entry has the form package:version:flag; where the flag is 2 for a
                    // forced update, otherwise 1 when silent, otherwise 0. For example,
                    // forceUpdate false and silent true for package a.b at version 7 appends
                    // "a.b:7:1;". UpdateResultHandler rewrites entries in this same format.
                    StringBuilder sb = new StringBuilder();
                    sb.append(packageName).append(":").append(develVersion)
                            .append(":")
                            .append(forceUpdate ? "2" : silent ? "1" : "0")
                            .append(";");
                    DataManager.saveGameLog(DataManager.getGameLog()
                            + sb.toString());
                    
                    if (!silent) {
                        long fileSize = r.isNull("size") ? 0 : r.getLong("size");
                        // Bytes are shown in units of 1024 × 1024 with one decimal place:
                        // 5,242,880 bytes gives "5.0MB" and a missing size gives "0.0MB".
                        String fileSizeString = new DecimalFormat("0.0")
                                .format(fileSize / (1024.0 * 1024)) + "MB";
                        String downloadUrl = r.isNull("apk") ? "" : r
                                .getString("apk");
                        String icon = r.isNull("icon") ? "" : r.getString("icon");
                        String name = r.isNull("name") ? "" : r.getString("name");
                        DownloadActivity.addDownload(activity, downloadUrl, icon,
                                name, fileSizeString, 4,
                                this.gameId);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

}
