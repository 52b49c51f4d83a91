package com.renvilin.downloader.widgets;

import android.view.View;

import com.renvilin.downloader.services.DownloadEventReceiver;

/**
 * Row click handler that reports a click on its URL through DownloadEventReceiver.
 */
class ItemClickListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    private String url;

    ItemClickListener(DownloadListAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        DownloadEventReceiver.itemClick(adapter.context, url);
    }

}
