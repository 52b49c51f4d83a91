/*
 * Starts a download from the launching intent's extras when run: it needs a non-empty
 * "download_url", passes it with the icon, title and network setting to
 * DownloadListView.startDownload, then marks that url as the front item of the activity's list.
 */
package com.renvilin.android.activity;

import android.os.Bundle;

import com.renvilin.downloader.widgets.DownloadListView;

class DownloadStarter implements Runnable {
    final DownloadActivity activity;
    DownloadStarter(DownloadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("download_url");
            if (url != null && !url.equals("")) {
                String iconUrl = bundle.getString("apk_logo");
                String gameName = bundle.getString("title_name");
                
                // An absent "allowNetType" extra falls back to 4.
                int allowNetType = bundle.getInt("allowNetType", 4);
        
                DownloadListView.startDownload(activity, url,
                                               iconUrl, allowNetType,
                                               gameName);
                
                activity.listView.setFrontUrl(url);
            }
        }
    }
}
