/*
 * Turns a DownloadTask's lifecycle events into changes on its manager. Starting adds or updates
 * the URL's record and saves it, and progress updates edit the record in memory only. Errors are
 * mapped to error codes and then to markStopped, markFailed or markCompleted. Completion stores
 * the URL as pending, moves the task to completedTasks and begins the install. A pause moves the
 * task from running or waiting into pausedTasks.
 */
package com.renvilin.downloader.services;

import com.renvilin.downloader.R;
import com.renvilin.downloader.db.DownloadInfo;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * One instance is made for each task, in DownloadManager.createTask.
 */
class TaskCallbackImpl implements DownloadListener {
    final DownloadManager manager;

    TaskCallbackImpl(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdate(final DownloadTask task) {
        // Only the first record with this URL is updated, and no save is scheduled here. This
        // progress reaches the database with the next save that some other event triggers.
        for (int i = 0; i < manager.taskRecords.size(); i++) {
            if (manager.taskRecords.get(i).downloadUrl.equals(task.getUrl())) {
                manager.taskRecords.get(i).progress = (int) task.getPercent();
                manager.taskRecords.get(i).downSize = task.downloadedSize;
                manager.taskRecords.get(i).totalSize = task.totalSize;
                break;
            }
        }
        DownloadEventReceiver.updateProcess(manager.context, task.getSpeedText(), task.getPercent() + "", task.getRemainingText(), task.url);
    }

    @Override
    public synchronized void onError(DownloadTask task, Throwable error) {
        String msg;
        if (error != null && ((msg = error.getMessage()) != null)) {
            if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_already_completed))) {
                manager.markCompleted(task);
            } else if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_connect_time_out))) {
                task.errorCode = 1;
                manager.markStopped(task);
            } else if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_network_blocked))) {
                task.errorCode = 2;
                manager.markFailed(task);
            } else if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_network_not_allow))) {
                task.errorCode = 6;
                manager.markFailed(task);
            } else if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_sdcard_no_memory))) {
                // In the storage and length-mismatch cases the files are deleted before the task
                // is marked stopped.
                task.deleteFiles(true);
                task.errorCode = 3;
                manager.markStopped(task);
            } else if (msg.equals(manager.context.getResources().getString(R.string.downloader_err_data_not_same_length))) {
                task.deleteFiles(true);
                task.errorCode = 4;
                manager.markStopped(task);
            } else {
                task.errorCode = 2;
                manager.markFailed(task);
            }
        }
    }

    @Override
    public void onStart(final DownloadTask task) {
        // The state is forced to 1 first, so both the new record and an updated existing one are
        // stored with status 1.
        task.state = 1;
        DownloadInfo record = new DownloadInfo();
        record.downloadUrl = task.getUrl();
        record.status = task.state;
        record.title = task.name;
        record.allowNetType = task.networkType;
        boolean hasRec = false;
        for (int i = 0; i < manager.taskRecords.size(); i++) {
            if (manager.taskRecords.get(i).downloadUrl.equals(record.downloadUrl)) {
                hasRec = true;
                manager.taskRecords.get(i).status = task.state;
                manager.taskRecords.get(i).progress = (int) task.getPercent();
                manager.taskRecords.get(i).downSize = task.downloadedSize;
                manager.taskRecords.get(i).totalSize = task.totalSize;
                break;
            }
        }
        // A record added here carries the URL, title, status and allowed network type, but no
        // progress or size fields.
        if (!hasRec) {
            manager.taskRecords.add(record);
        }
        manager.saveRecords();
    }

    /**
     * The URL is stored as pending before anything else, so the finish can be re-sent by
     * restorePendingUrls. markCompleted moves the task from running to completed before the install
     * starts.
     */
    @Override
    public void onComplete(final DownloadTask task) {
        manager.persistPendingUrl(task.getUrl());
        manager.saveRecords();
        manager.markCompleted(task);
        DownloadEventReceiver.install(manager.context, task.getUrl());
        // The state is set to 6 again here even if markCompleted returned early because the task
        // was not in runningTasks.
        task.state = 6;
        // This in-memory update is followed by no save of its own. Only the saves scheduled above,
        // earlier in this method, write the list.
        for (int i = 0; i < manager.taskRecords.size(); i++) {
            if (manager.taskRecords.get(i).downloadUrl.equals(task.getUrl())) {
                manager.taskRecords.get(i).status = 6;
                manager.taskRecords.get(i).progress = (int) task.getPercent();
                manager.taskRecords.get(i).downSize = task.downloadedSize;
                manager.taskRecords.get(i).totalSize = task.totalSize;
                break;
            }
        }
        task.install();
    }

    /**
     * The task moves to pausedTasks with record status 4 and errCode -1. It is then removed
     * from runningTasks and the scheduler, and exceptions are swallowed.
     */
    @Override
    public synchronized void onPause(DownloadTask task) {
        if (task != null) {
            try {
                if (manager.pausedTasks == null) {
                    manager.pausedTasks = new LinkedList<>();
                }
                manager.pausedTasks.add(task);
                manager.updateRecord(task.getUrl(), 4, -1);
                if (manager.runningTasks != null && !manager.runningTasks.isEmpty()) {
                    for (Iterator<DownloadTask> it = manager.runningTasks.iterator(); it.hasNext(); ) {
                        if (it.next().getUrl().equals(task.getUrl())) {
                            it.remove();
                        }
                    }
                }
                manager.taskQueue.remove(task);
            } catch (Exception e) {
                //noop
            }
        }
    }
}
