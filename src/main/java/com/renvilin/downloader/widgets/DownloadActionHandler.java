/*
 * Turns taps on one row's status button into service calls for that row's URL. It reads the row's
 * current item from the shared adapter to choose between reconnecting and resuming.
 */
package com.renvilin.downloader.widgets;

import com.renvilin.downloader.services.DownloadEventReceiver;
import com.renvilin.downloader.services.DownloadService;

class DownloadActionHandler implements StatusButtonListener {

    private String url;
    final DownloadListAdapter adapter;

    public DownloadActionHandler(DownloadListAdapter adapter, String url, DownloadItemViewHolder holder) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onResume() {

        // Status 5 with error code 6 is the state the row shows with the wait-for-Wi-Fi text. Such
        // an item reconnects with its stored remaining size. Every other case, including a URL the
        // adapter cannot find, resumes the task with mode 4.
        DownloadItem item = adapter.findItem(url);
        if (item != null && item.status == 5
                && item.errorCode == 6) {
            DownloadEventReceiver.reConnect(adapter.context, url, item.residueSize);
        } else {
            DownloadService.resumeTask(adapter.context, url, 4);
        }

    }

    @Override
    public void onPause() {
        DownloadService.pauseTask(adapter.context, url);

    }

    @Override
    public void onDelete() {
        DownloadEventReceiver.deleteTask(adapter.context, url);
    }

    @Override
    public void onInstall() {
        DownloadService.installApk(adapter.context, url);
        DownloadEventReceiver.install(adapter.context, url);
    }

    @Override
    public void onOpen() {
        DownloadService.openFile(adapter.context, url);
    }

}
