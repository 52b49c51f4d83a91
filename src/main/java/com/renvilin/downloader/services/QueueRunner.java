package com.renvilin.downloader.services;

import java.util.concurrent.TimeUnit;

/**
 * Spins while the manager is running. Each task it takes is scheduled under the task's lock, then
 * marked state 1 and added to runningTasks.
 */
class QueueRunner implements Runnable {
    final DownloadManager manager;

    QueueRunner(DownloadManager manager) {
        this.manager = manager;
    }

    public void run() {
        while (manager.running) {
            final DownloadTask work = manager.taskQueue.takeNextTask();
            if (work != null) {
                synchronized (work.getLock()) {
                    work.state = 0;
                    work.broadcastState(false);
                    manager.executor.schedule(work, 1, TimeUnit.MILLISECONDS);
                    work.state = 1;
                    manager.runningTasks.add(work);
                }
            }
        }
    }
}
