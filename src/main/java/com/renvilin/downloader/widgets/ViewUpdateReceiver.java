/*
 * Receives list-update broadcasts, logs each one, and routes it to the list view's
 * downloadListener by its numeric type extra.
 */
package com.renvilin.downloader.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilin.common.tools.Logger;

class ViewUpdateReceiver extends BroadcastReceiver {

    final DownloadListView listView;

    ViewUpdateReceiver(DownloadListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("DownloadListView", "ViewUpdateReceiver:::onReceive " + intent.getAction() + ", "
                + intent.getIntExtra("type", -1));

        // Intents with any other action are ignored after logging.
        if (intent.getAction().equals("update_listview_action")) {
            // A missing type reads as -1 and, like any unlisted value such as 2, 5 or 7, matches
            // no case and does nothing.
            switch (intent.getIntExtra("type", -1)) {
            case 0:
                listView.downloadListener.onProgress(intent);
                break;
            case 1:
                listView.downloadListener.onApkStatus(intent);
                break;
            case 3:
                listView.downloadListener.onSendResult(intent);
                break;
            case 4:
                listView.downloadListener.onDeleteTask(intent);
                break;
            case 6:
                listView.downloadListener.onStatusChange(intent);
                break;
            case 8:
                listView.downloadListener.onResumeTask(intent);
                break;
            case 9:
                listView.downloadListener.onFailTask(intent);
                break;
            // Type 66 carries the full list as index-suffixed extras. Codes from 101 carry row
            // actions: install, reconnect and item click.
            case 66:
                listView.downloadListener.onTaskList(intent);
                break;
            case 101:
                listView.downloadListener.onInstall(intent);
                break;
            case 102:
                listView.downloadListener.onReconnect(intent);
                break;
            case 103:
                listView.downloadListener.onItemClick(intent);
                break;
            }
        }

    }
}
