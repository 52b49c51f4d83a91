/*
 * Holds the mutable state of one download row. New items start as not installed and not
 * installing, and the update handler overwrites the fields as broadcasts arrive.
 */
package com.renvilin.downloader.widgets;

import com.renvilin.downloader.support.ApkSearchUtils;

class DownloadItem {

    final DownloadListAdapter adapter;

    DownloadItem(DownloadListAdapter adapter) {
        this.adapter = adapter;
        this.apkType = ApkSearchUtils.STATUS_NOT_INSTALLED;
        installing = false;
    }

    String url;
    String logoUrl;
    String title;
    int status; // 下载状态
    int progress; // 进度
    int errorCode; // 错误原因
    String speed; // 下载速度
    String residueSize;
    int apkType;
    boolean installing;
}
