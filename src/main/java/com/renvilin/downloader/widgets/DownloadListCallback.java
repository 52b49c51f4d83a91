/*
 * Host callbacks for list events; without one, the list deletes and reconnects itself.
 */
package com.renvilin.downloader.widgets;

public interface DownloadListCallback {

    void onErrorCode(int errorCode);

    void onItemsDeleted(String... urls);

    void onReconnect(String url, String residueSize);

    void onItemClick(String url);
}
