/*
 * Writes the record list it was given to the database for the manager's key, as that list stands
 * when the task runs on the executor. It opens a new DownloadDataDao, upgrades the table, saves
 * everything and closes the DAO, all while holding DownloadManager.LOCK, so it never overlaps a
 * load or another save.
 */
package com.renvilin.downloader.services;

import com.renvilin.downloader.db.DownloadDataDao;
import com.renvilin.downloader.db.DownloadInfo;

import java.util.LinkedList;

class SaveTask implements Runnable {
    final DownloadManager manager;
    LinkedList<DownloadInfo> records;

    SaveTask(DownloadManager manager, LinkedList<DownloadInfo> records) {
        this.manager = manager;
        this.records = records;
    }

    @Override
    public void run() {
        synchronized (DownloadManager.LOCK) {
            manager.database = new DownloadDataDao(manager.context, manager.key);
            manager.database.upgradeTable();
            manager.database.saveAll(records);
            manager.database.close();
        }
    }
}
