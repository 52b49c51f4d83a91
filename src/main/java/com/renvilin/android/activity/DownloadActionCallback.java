/*
 * Connects download list events to DownloadActivity. A reconnect opens the download settings
 * screen with a resume callback. A click opens game detail when a game id is cached for the url. A
 * delete asks for confirmation first, and error codes are ignored.
 */
package com.renvilin.android.activity;

import android.os.Bundle;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.downloader.widgets.DownloadListCallback;

class DownloadActionCallback implements DownloadListCallback {
    final DownloadActivity activity;

    DownloadActionCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onReconnect(String url, String size) {
        DownloadSettingActivity.start(this.activity, url, new DownloadResumeCallback(this, url), size);
    }

    @Override
    public void onItemClick(String url) {
        // An id of 0 is treated as no known game, and the click then does nothing.
        int id = DownloadActivity.getCachedInt(this.activity, url);
        if (id != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("download_url", url);
            this.activity.getIntent().putExtras(bundle);
            RenvilinApplication.getInstance().showGameDetail("" + id, this.activity);
        }
    }

    @Override
    public void onItemsDeleted(String... urls) {
        this.activity.showDeleteConfirmDialog("提示", "确定要删除么？", urls);
    }
}
