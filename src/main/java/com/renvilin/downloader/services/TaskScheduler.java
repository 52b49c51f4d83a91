/*
 * Picks the next DownloadTask for a DownloadManager from its own waiting queue or from the
 * manager's failed list, letting new tasks start only while running plus failed tasks number fewer
 * than three. Failed tasks are handed back only once their own network type is active, and with
 * failed tasks pending, waiting tasks are taken only while network type 4 is inactive.
 * takeNextTask sleeps one second whenever it returns null, so a caller polling it in a loop is
 * throttled.
 */
package com.renvilin.downloader.services;

import com.renvilin.downloader.support.NetworkUtils;

import java.util.LinkedList;

class TaskScheduler {
  private int maxConcurrent;
  private LinkedList<DownloadTask> waitingTasks;

  final DownloadManager manager;

  public TaskScheduler(DownloadManager downloadManager) {
    manager = downloadManager;
    maxConcurrent = 3;
    waitingTasks = new LinkedList<>();
  }

  public DownloadTask takeNextTask() {
    // Created here on first use, so the size sums below never see null.
    if (manager.failedTasks == null) {
      manager.failedTasks = new LinkedList<DownloadTask>();
    }
    DownloadTask task = null;
    if (manager.running
            && (manager.runningTasks.size() + manager.failedTasks.size()) < maxConcurrent) {// 执行数量没有达到最大值
      if (manager.failedTasks.isEmpty()) {
        // 队列中取一个任务
        synchronized (this) {
          task = waitingTasks.poll();
        }
        if (task == null) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
          }
        }
        return task;
      } else if (!NetworkUtils.isNetworkTypeActive(manager.context, 4)) {
        // 队列中取一个任务
        synchronized (this) {
          task = waitingTasks.poll();
        }
        if (task == null) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
          }
        }
        return task;
      } else {// 执行队列没有达到最大值，但执行队列中下载任务失败并且可以重新下载
        for (int i = 0; i < manager.failedTasks.size(); i++) {
          task = manager.failedTasks.get(i);
          // The first failed task whose network type is active is removed and returned; if none
          // qualifies, control falls through to the sleep and null.
          if (task != null
                  && NetworkUtils.isNetworkTypeActive(manager.context,
                  manager.failedTasks.get(i).networkType)) {
            manager.failedTasks.remove(i);
            return task;
          }
        }
      }

    } else if (manager.running
            && (manager.runningTasks.size() + manager.failedTasks.size()) >= maxConcurrent) {// 执行任务数量已达到最大上线，但存在失败的任务
      // Even at the limit a failed task can be handed out, since failed tasks already count toward
      // it.
      for (int i = 0; i < manager.failedTasks.size(); i++) {
        task = manager.failedTasks.get(i);
        if (task != null
                && NetworkUtils.isNetworkTypeActive(manager.context,
                manager.failedTasks.get(i).networkType)) {
          manager.failedTasks.remove(i);
          return task;
        }
      }
    }

    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
    }

    return null;
  }

  public synchronized DownloadTask getTask(int loc) {
    if (loc >= getWaitingCount())
      return null;
    return waitingTasks.get(loc);
  }

  public synchronized void enqueue(DownloadTask task, boolean first) {
    // Clears the last error of a requeued task; first=true puts it ahead of every waiting task.
    task.errorCode = -1;
    if (first) {
      waitingTasks.addFirst(task);
    } else {
      waitingTasks.offer(task);
    }
  }

  public synchronized boolean remove(DownloadTask task) {
    return waitingTasks.remove(task);
  }

  public synchronized int getWaitingCount() {
    return waitingTasks.size();
  }

}
