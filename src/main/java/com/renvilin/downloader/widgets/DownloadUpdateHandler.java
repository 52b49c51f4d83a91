/*
 * Applies download broadcasts to the list. Each handler reads intent extras and then does one of
 * three things: updates the shared adapter's items and calls notifyDataSetChanged, redraws the
 * matching row directly through a holder found by its URL tag, or hands the event to the host
 * callback on the list view. Full task lists and single status changes both add unknown URLs and
 * update known ones. Both also move the list's frontUrl item forward once. For finished items they
 * ask the service for a fresh apk status.
 */
package com.renvilin.downloader.widgets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renvilin.common.tools.Logger;
import com.renvilin.downloader.services.DownloadService;
import com.renvilin.downloader.services.IntentListener;
import com.renvilin.downloader.support.ApkSearchUtils;

import java.util.LinkedList;

class DownloadUpdateHandler implements IntentListener {

    final DownloadListView listView;

    DownloadUpdateHandler(DownloadListView listView) {
        this.listView = listView;
    }

    @Override
    public void onTaskList(Intent intent) {
        String title;
        String url;
        String speed;
        String progress;
        String residueSize;
        String logo;
        int status;
        int errCode;
        int apkType;
        boolean isUnlock;
        // Items arrive as extras suffixed with their index, for example url0, status0, url1. size
        // says how many to read, and a missing size reads none.
        int size = intent.getIntExtra("size", 0);
        for (int i = 0; i < size; i++) {
            url = intent.getStringExtra("url" + i);
            title = intent.getStringExtra("title" + i);
            progress = intent.getStringExtra("process_progress" + i);
            speed = intent.getStringExtra("process_speed" + i);
            residueSize = intent.getStringExtra("residue_size" + i);
            // Defaults used when an extra is missing: isUnlock true, error code -1 and status 4.
            isUnlock = intent.getBooleanExtra("isUnlock" + i, true);
            errCode = intent.getIntExtra("error_code" + i, -1);
            status = intent.getIntExtra("status" + i, 4);
            // A status of -1 skips the entry, so it is neither added nor updated.
            if (status == -1) {
                continue;
            }
            // apkType is reset for each entry and read only for status 6. For other statuses it
            // stays -1, which picks the add path below.
            apkType = -1;
            if (status == 6) {
                apkType = intent.getIntExtra("apk_type" + i, -1);
            }
            // listView.frontUrl holds a URL to move to the front once; it is cleared on the first
            // match.
            if (listView.frontUrl != null && listView.frontUrl.equals(url)) {
                listView.adapter.moveToFront(listView.frontUrl);
                listView.frontUrl = null;
            }
            Logger.log("DownloadListview", "onStatusChange : title=" + title + ", url=" + listView.frontUrl + ", status="
                    + status);
            logo = DownloadListView.logoPaths.get(url);

            // The progress extra must be a numeric string. Integer.valueOf throws
            // NumberFormatException on null or other text, which ends the loop for the remaining
            // entries.
            int p = Integer.valueOf(progress);
            DownloadItem item = listView.adapter.findItem(url);
            if (item == null) {
                // New items without an apk type go through addAndStartItem. Finished items with a
                // known apk type go through addItem, which also takes that type.
                if (apkType == -1) {
                    listView.adapter.addAndStartItem(url, title, status, logo, speed, p, errCode, true);
                } else {
                    listView.adapter.addItem(url, title, status, logo, speed, p, errCode, apkType, true);
                }
            } else {
                listView.adapter.updateItem(url, title, status, logo, speed, p, errCode, residueSize, isUnlock, false);
                // For a finished item, the service is asked to report its install state again.
                if (item.status == 6) {// 更新指定apk安装状态
                    DownloadService.requestApkStatusUpdate(listView.context, url);
                }
            }
        }
        // A single notifyDataSetChanged after the loop redraws the list once for all entries.
        listView.adapter.notifyDataSetChanged();
    }

    /**
     * Same per-item steps as onTaskList, using unsuffixed extras. A new item always goes through
     * addAndStartItem.
     */
    @Override
    public void onStatusChange(Intent intent) {

        String url = intent.getStringExtra("url");
        String progress = intent.getStringExtra("process_progress");
        String title = intent.getStringExtra("title");
        String speed = intent.getStringExtra("process_speed");
        String residueSize = intent.getStringExtra("residue_size");
        boolean isUnlock = intent.getBooleanExtra("isUnlock", true);
        int errCode = intent.getIntExtra("error_code", -1);

        int status = intent.getIntExtra("status", 4);
        if (status == -1) {
            return;
        }
        if (listView.frontUrl != null && listView.frontUrl.equals(url)) {
            listView.adapter.moveToFront(listView.frontUrl);
            listView.frontUrl = null;
        }

        Logger.log("DownloadListview", "onStatusChange : title=" + title + ", url=" + listView.frontUrl + ", status="
                + status);

        String logo = DownloadListView.logoPaths.get(url);
        int p = Integer.valueOf(progress);
        DownloadItem item = listView.adapter.findItem(url);
        if (item == null) {
            listView.adapter.addAndStartItem(url, title, status, logo, speed, p, errCode, true);
        } else {
            listView.adapter.updateItem(url, title, status, logo, speed, p, errCode, residueSize, isUnlock, false);
            if (item.status == 6) {// 更新指定apk安装状态
                DownloadService.requestApkStatusUpdate(listView.context, url);
            }
        }
        listView.adapter.notifyDataSetChanged();

    }

    @Override
    public void onResumeTask(Intent intent) {

        String url = intent.getStringExtra("url");

        String title = intent.getStringExtra("title");

        int status = intent.getIntExtra("status", 4);

        int errCode = intent.getIntExtra("error_code", -1);
        String progress = intent.getStringExtra("process_progress");
        String speed = intent.getStringExtra("process_speed");

        String logo = DownloadListView.logoPaths.get(url);
        int p = Integer.valueOf(progress);
        // Unlike onStatusChange, no lookup is made first, so addAndStartItem alone decides what
        // happens to a URL already listed.
        listView.adapter.addAndStartItem(url, title, status, logo, speed, p, errCode, true);
        listView.adapter.notifyDataSetChanged();

    }

    @Override
    public void onApkStatus(Intent intent) {

        String url = intent.getStringExtra("url");

        int status = intent.getIntExtra("status", 4);

        int errCode = intent.getIntExtra("error_code", -1);

        // Without an apk_type extra, the item is taken as not installed.
        int apkType = intent.getIntExtra("apk_type", ApkSearchUtils.STATUS_NOT_INSTALLED);
        String progress = intent.getStringExtra("process_progress");
        String speed = intent.getStringExtra("process_speed");
        String resudeSize = intent.getStringExtra("residue_size");
        
        // The stored item is updated and re-sorted first, so the comparator can move it; for
        // example, an up-to-date install at status 6 goes to the end. The visible row is then
        // redrawn separately.
        DownloadItem item = listView.adapter.findItem(url);
        if (item != null) {
            item.status = status;
            item.apkType = apkType;
            item.progress = Integer.valueOf(progress);
            item.speed = speed;
            item.errorCode = errCode;
            item.residueSize = resudeSize;
            item.installing = false;
            listView.adapter.sortItems();
            listView.adapter.notifyDataSetChanged();
        }

        // A row is found by its URL tag. When no such row is shown, only the item data above
        // changes.
        View itemView = listView.lv.findViewWithTag(url);
        if (itemView != null) {
            DownloadItemViewHolder holder = new DownloadItemViewHolder(itemView);
            // With no stored item, the bar is set to 0.
            holder.updateProgress(listView.context, null, speed, item != null ? item.progress : 0);
            boolean isEditModel = listView.adapter.isEditMode();
            // Statuses 5 and 6 go through the setters, so the holder stores the error code or apk
            // type its helpers read. Other statuses go straight to applyState.
            if (status == 5) {
                holder.setPendingStatus(listView.context, isEditModel, errCode);
            } else if (status == 6) {
                holder.setPendingApkType(listView.context, isEditModel, apkType);
            } else {
                holder.applyState(listView.context, isEditModel, status);
            }
            itemView.requestLayout();
        }

    }

    @Override
    public void onProgress(Intent intent) {
        String url = intent.getStringExtra("url");
        String residueSize = intent.getStringExtra("residue_size");
        String progress = intent.getStringExtra("process_progress");
        DownloadItem item = listView.adapter.findItem(url);
        if (item != null) {
            item.residueSize = residueSize;
            // Progress ticks change only the item data and the row's speed and bar, without
            // notifyDataSetChanged. If the row is not shown, findViewWithTag returns null, and the
            // holder's null views make updateProgress do nothing.
            item.progress = Integer.valueOf(progress);
            item.speed = intent.getStringExtra("process_speed");
            View itemView = listView.lv.findViewWithTag(url);
            DownloadItemViewHolder holder = new DownloadItemViewHolder(itemView);
            holder.updateProgress(listView.context, null, item.speed, item.progress);
        }
    }

    @Override
    public void onFailTask(Intent intent) {
        int errCode = intent.getIntExtra("error_code", -1);
        String url = intent.getStringExtra("url");
        String speed = intent.getStringExtra("process_speed");
        String progress = intent.getStringExtra("process_progress");
        String residueSize = intent.getStringExtra("residue_size");
        View itemView = listView.lv.findViewWithTag(url);
        if (itemView != null) {
            DownloadItemViewHolder holder = new DownloadItemViewHolder(itemView);
            holder.updateProgress(listView.context, null, speed, Integer.valueOf(progress));
            boolean isEditModel = listView.adapter.isEditMode();
            holder.setPendingStatus(listView.context, isEditModel, errCode);
        }
        DownloadItem item = listView.adapter.findItem(url);
        if (item != null) {// 刷新信息
            // Status 5 is the error state that showErrorStatus and the comparator read together
            // with errorCode.
            item.status = 5;
            item.progress = Integer.valueOf(progress);
            item.speed = speed;
            item.residueSize = residueSize;
            item.errorCode = errCode;
            item.installing = false;
            listView.adapter.notifyDataSetChanged();
        }
        // An error code of -1 means the extra was missing, and the host is not told.
        if (listView.listener != null && errCode != -1) {
            listView.listener.onErrorCode(errCode);
        }
    }

    @Override
    public void onDeleteTask(Intent intent) {
        String url = intent.getStringExtra("url");
        // With a host callback, the deletion is reported only for a non-empty URL, and removal is
        // left to the host. Without a callback, the list deletes the item itself.
        if (listView.listener != null) {
            if (!TextUtils.isEmpty(url)) {
                listView.listener.onItemsDeleted(url);
            }
        } else {
            listView.deleteItem(url);
        }
    }

    /**
     * Result broadcasts, type 3 in the receiver, are accepted and ignored.
     */
    @Override
    public void onSendResult(Intent intent) {

    }

    /**
     * Marks the item as installing, shows the installing text on its row, and queues the URL in
     * pendingInstalls, which is created on first use. Each call queues the URL again.
     */
    @Override
    public void onInstall(Intent intent) {
        String url = intent.getStringExtra("url");
        DownloadItem item = listView.adapter.findItem(url);
        if (item != null) {
            item.installing = true;
            listView.adapter.notifyDataSetChanged();
        }
        View itemView = listView.lv.findViewWithTag(url);
        if (itemView != null) {
            DownloadItemViewHolder holder = new DownloadItemViewHolder(itemView);
            if (holder.statusView != null) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("按装中...");
            }
        }
        if (listView.pendingInstalls == null) {
            listView.pendingInstalls = new LinkedList<String>();
        }
        listView.pendingInstalls.add(url);
    }

    /**
     * The residue_size extra is passed on with the url. Without a host callback the task is
     * resumed with mode 4.
     */
    @Override
    public void onReconnect(Intent intent) {
        String url = intent.getStringExtra("url");
        String residueSize = intent.getStringExtra("residue_size");
        if (listView.listener != null) {
            if (!TextUtils.isEmpty(url)) {
                listView.listener.onReconnect(url, residueSize);
            }
        } else {
            DownloadService.resumeTask(listView.context, url, 4);
        }
    }

    @Override
    public void onItemClick(Intent intent) {
        String url = intent.getStringExtra("url");
        // Clicks with an empty URL, or when there is no host callback, are dropped.
        if (listView.listener != null && !TextUtils.isEmpty(url)) {
            listView.listener.onItemClick(url);
        }
    }

}
