/*
 * Tracks the download tasks for one storage key and moves each one between lists that stand for
 * its state. Waiting tasks (states 0 to 3) sit in the scheduler, and QueueRunner hands them to the
 * executor and runningTasks. Paused tasks (4) go to pausedTasks, stopped and failed ones (5) to
 * stoppedTasks or failedTasks, and completed ones (6) to completedTasks. start() must come first:
 * it creates the executor that saveRecords needs, then rebuilds one task per saved DownloadInfo
 * row. Task callbacks and public calls then move tasks between lists, edit taskRecords in place
 * and schedule saves. Finished URLs are also kept in SharedPreferences until removePendingUrl
 * drops them, so their finish event can be sent again.
 */
package com.renvilin.downloader.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvilin.downloader.db.DownloadDataDao;
import com.renvilin.downloader.db.DownloadInfo;
import com.renvilin.downloader.support.ApkInfo;
import com.renvilin.downloader.support.ApkSearchUtils;
import com.renvilin.downloader.support.DefaultSource;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds download tasks in per-state lists, keyed by URL, and persists one DownloadInfo record per
 * URL under the given key. failedTasks and completedTasks start null and are created on first use, so
 * every reader null-checks them.
 */
public class DownloadManager {
    /**
     * Static, so database loads and saves are serialized across every manager instance in the
     * process, not only those sharing a key.
     */
    static Object LOCK = new Object();
    Context context;
    DownloadDataDao database;
    /**
     * In-memory copy of the persisted rows, edited in place by the callbacks. saveRecords hands
     * this same list reference to SaveTask, so a save writes whatever the list holds when the save
     * runs.
     */
    LinkedList<DownloadInfo> taskRecords = new LinkedList<>();
    /**
     * Holds the waiting tasks. QueueRunner takes from it, and the readers here walk it by index
     * using getWaitingCount and getTask.
     */
    TaskScheduler taskQueue;
    LinkedList<DownloadTask> runningTasks;
    LinkedList<DownloadTask> pausedTasks;
    LinkedList<DownloadTask> failedTasks;
    private LinkedList<DownloadTask> stoppedTasks;
    private LinkedList<DownloadTask> completedTasks;
    /**
     * Runs QueueRunner, every DownloadTask and every SaveTask. It stays null until start() calls
     * startScheduler, so saveRecords can only be used after start().
     */
    ScheduledExecutorService executor;
    /**
     * Taken by restorePendingUrls and removePendingUrl around their reads and rewrites of the
     * pending-URL preferences.
     */
    private ReentrantLock sendLock = new ReentrantLock();
    /**
     * QueueRunner's loop condition. start() sets it and stopAll clears it.
     */
    Boolean running = false;
    String key;

    /**
     * Starts no threads and loads nothing. The key only selects the database the DAO opens later,
     * in loadRecords and SaveTask.
     */
    public DownloadManager(Context context, String key) {
        this.context = context;
        this.key = key;
        taskQueue = new TaskScheduler(this);
        runningTasks = new LinkedList<>();
        pausedTasks = new LinkedList<>();
        stoppedTasks = new LinkedList<>();
    }

    // place the task in the list that matches its state
    private synchronized void dispatch(DownloadTask task) {
        // A state outside 0 to 6 matches no case, so such a task ends up in no list and is never
        // scheduled or broadcast.
        switch (task.state) {
            case 0:
            case 1:
            case 2:
            case 3:
                // States 0 to 3 are all treated as waiting. A record saved as status 1 by onStart
                // (running when last saved) is therefore queued again after a reload instead of
                // being placed in runningTasks.
                taskQueue.enqueue(task, false);
                break;
            case 4:
                if (pausedTasks == null) {
                    pausedTasks = new LinkedList<>();
                }
                pausedTasks.add(task);
                break;
            case 5:
                if (stoppedTasks == null) {
                    stoppedTasks = new LinkedList<>();
                }
                if (failedTasks == null) {
                    failedTasks = new LinkedList<>();
                }
                // Codes 2 and 6 are the ones onError sets before markFailed, while codes such as
                // 1, 3 and 4 come before markStopped. After a reload, a state 5 task therefore
                // lands in the same list it was in when saved.
                if (task.errorCode != 2 && task.errorCode != 6) {
                    stoppedTasks.add(task);
                } else {
                    failedTasks.add(task);
                }
                break;
            case 6:
                if (completedTasks == null) {
                    completedTasks = new LinkedList<>();
                }
                completedTasks.add(task);
                break;
        }
    }

    /**
     * Only the first record with this URL is changed, and errorCode is stored as errCode. A save
     * is scheduled even when no record matches.
     */
    synchronized void updateRecord(String url, int status, int errorCode) {
        for (int i = 0; i < taskRecords.size(); i++) {
            if (taskRecords.get(i).downloadUrl.equals(url)) {
                taskRecords.get(i).status = status;
                taskRecords.get(i).errCode = errorCode;
                break;
            }
        }
        // Runs even when no record matched, which schedules a save of the unchanged list.
        saveRecords();
    }

    private void broadcastTasks(LinkedList<DownloadTask> tasks) {
        DownloadEventReceiver.updateTaskList(context, tasks);
    }

    /**
     * A task in state 6 for which isComplete() returns false is deleted through deleteTask: its
     * files, list entries and record are all removed. The same task object is still returned and
     * added to the broadcast.
     */
    private synchronized DownloadTask prepareTask(DownloadTask task) {
        if (task.state == 6 && !task.isComplete()) {
            deleteTask(task.getUrl());
        }
        return task;
    }

    /**
     * Every running entry with the same URL is removed, not just this instance. The record is then
     * written as status 5 with the task's errorCode.
     */
    synchronized void markStopped(DownloadTask task) {
        if (task != null) {
            if (runningTasks != null && !runningTasks.isEmpty()) {
                for (Iterator<DownloadTask> it = runningTasks.iterator(); it.hasNext(); ) {
                    if (it.next().getUrl().equals(task.getUrl())) {
                        it.remove();
                    }
                }
            }
            taskQueue.remove(task);
            task.pause();
            task.state = 5;
            if (task != null) {
                stoppedTasks.add(task);
                broadcastTask(task);
            }
        }
    }

    private synchronized void broadcastTask(DownloadTask task) {
        // The percent goes out as text, built by concatenating it with an empty string. The state
        // and errorCode sent are whatever the caller set just before.
        DownloadEventReceiver.failTask(context, task.url, task.getSpeedText(), task.getPercent() + "", task.getRemainingText(), task.state, task.errorCode, task.name);
        // Status 5 is written whatever task.state holds. Both callers, markStopped and markFailed,
        // set state 5 before calling.
        updateRecord(task.getUrl(), 5, task.errorCode);
    }

    /**
     * Same as markStopped, except the task goes to failedTasks. Callers set errorCode to 2 or 6
     * first, which keeps dispatch consistent after a reload.
     */
    synchronized void markFailed(DownloadTask task) {
        if (task != null) {
            task.pause();
            task.state = 5;
            if (failedTasks == null) {
                failedTasks = new LinkedList<>();
            }
            // Unlike markStopped, the broadcast and the record write happen before the task is
            // taken out of runningTasks and the scheduler.
            failedTasks.add(task);
            broadcastTask(task);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                for (Iterator<DownloadTask> it = runningTasks.iterator(); it.hasNext(); ) {
                    if (it.next().getUrl().equals(task.getUrl())) {
                        it.remove();
                    }
                }
            }
            taskQueue.remove(task);
        }
    }

    /**
     * The existing executor is reused unless it was never created or has been shut down. The pool
     * has 80 threads, shared by downloads, saves and QueueRunner, and QueueRunner keeps one of
     * them busy for as long as running is true.
     */
    private void startScheduler() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(80);
        }
        // After a 1 ms delay QueueRunner starts on a pool thread and loops until running is
        // cleared.
        executor.schedule(new QueueRunner(this), 1, TimeUnit.MILLISECONDS);
    }

    /**
     * Pauses under the task's lock, the same lock QueueRunner holds while handing a task to the
     * executor. A pause cannot fall between that hand-off and the task being added to runningTasks.
     */
    private void releaseTask(DownloadTask task) {
        if (task != null) {
            synchronized (task.getLock()) {
                task.pause();
            }
        }
    }

    /**
     * Loading under LOCK keeps it from overlapping a pending SaveTask. A record whose URL is
     * malformed gets no task, but it stays in taskRecords and is saved again later. A URL that
     * already has a task, as after stopAll, keeps that task.
     */
    private void loadRecords() {
        synchronized (LOCK) {
            database = new DownloadDataDao(context, key);
            database.upgradeTable();
            // The in-memory list is replaced outright by whatever the database returns.
            taskRecords = database.loadAll();
            database.close();
        }
        if (taskRecords.size() > 0) {
            for (int i = 0; i < taskRecords.size(); i++) {
                if (containsTask(taskRecords.get(i).downloadUrl)) {
                    continue;
                }
                try {
                    // The saved status becomes the task's state, and dispatch uses that state to
                    // choose a list.
                    DownloadTask task = createTask(
                            taskRecords.get(i).downloadUrl,
                            taskRecords.get(i).title,
                            taskRecords.get(i).status
                    );
                    task.networkType = taskRecords.get(i).allowNetType;
                    // errorCode must be copied before dispatch, because dispatch uses it to split
                    // state 5 tasks into stopped or failed.
                    task.errorCode = taskRecords.get(i).errCode;
                    task.totalSize = taskRecords.get(i).totalSize;
                    task.reset();
                    dispatch(task);
                } catch (MalformedURLException e) {
                    // noop
                }
            }
        }
    }

    /**
     * Takes the task out of every idle list (removing one it is not in changes nothing), then
     * queues it. Tasks in state 5, stopped or failed, are enqueued with true and paused ones with
     * false. The state is set to 2 only after enqueueing, then broadcast.
     */
    private synchronized void requeueTask(DownloadTask task) {
        if (task != null) {
            pausedTasks.remove(task);
            stoppedTasks.remove(task);
            if (failedTasks != null && !failedTasks.isEmpty()) {
                failedTasks.remove(task);
            }

            if (task.state == 5) {
                taskQueue.enqueue(task, true);
            } else {
                taskQueue.enqueue(task, false);
            }
            task.state = 2;
            task.broadcastState(true);
        }
    }

    /**
     * Returns true on the first URL match in pausedTasks, and false when pausedTasks is null or
     * has no match.
     */
    private boolean isPaused(String url) {
        boolean paused = false;
        if (pausedTasks != null) {
            for (int i = 0; i < pausedTasks.size(); i++) {
                if (pausedTasks.get(i).getUrl().equals(url)) {
                    paused = true;
                    break;
                }
            }
        }
        return paused;
    }

    /**
     * Before broadcasting, paused tasks are forced to state 4, and stopped and failed tasks
     * to state 5. The list order is paused, stopped, failed, waiting, running, then completed.
     */
    private synchronized void notifyAllTasks() {
        LinkedList<DownloadTask> list = new LinkedList<>();
        if (pausedTasks != null) {
            for (int i = 0; i < pausedTasks.size(); i++) {
                DownloadTask task = pausedTasks.get(i);
                task.state = 4;
                list.add(task);
            }
        }
        if (stoppedTasks != null) {
            for (int i = 0; i < stoppedTasks.size(); i++) {
                DownloadTask task = stoppedTasks.get(i);
                task.state = 5;
                list.add(task);
            }
        }
        if (failedTasks != null) {
            for (int i = 0; i < failedTasks.size(); i++) {
                DownloadTask task = failedTasks.get(i);
                task.state = 5;
                list.add(task);
            }
        }
        if (taskQueue != null) {
            for (int i = 0; i < taskQueue.getWaitingCount(); i++) {
                // Waiting tasks are added in scheduler order, and their state is left as it is.
                list.add(taskQueue.getTask(i));
            }
        }
        if (runningTasks != null) {
            for (int i = 0; i < runningTasks.size(); i++) {
                list.add(runningTasks.get(i));
            }
        }
        if (completedTasks != null && !completedTasks.isEmpty()) {
            for (int i = 0; i < completedTasks.size(); i++) {
                // Each completed entry passes through prepareTask, which deletes it if its files
                // no longer report complete.
                list.add(prepareTask(completedTasks.get(i)));
            }
        }

        broadcastTasks(list);
    }

    /**
     * Does nothing unless the task is in runningTasks. Otherwise it moves the task to completedTasks
     * and writes state and record status 6.
     */
    synchronized void markCompleted(DownloadTask task) {
        // This guard makes a repeat call for the same task do nothing, because the first call
        // already took it out of runningTasks. An "already completed" error followed by onComplete
        // is one such case.
        if (!runningTasks.contains(task)) {
            return;
        }
        runningTasks.remove(task);
        if (completedTasks == null) {
            completedTasks = new LinkedList<>();
        }
        task.state = 6;
        completedTasks.add(task);
        // The record write after this also schedules a save, through updateRecord.
        task.refreshInfo();
        updateRecord(task.getUrl(), 6, task.errorCode);
    }

    private boolean isStopped(String url) {
        boolean stopped = false;
        if (stoppedTasks != null) {
            for (int i = 0; i < stoppedTasks.size(); i++) {
                if (stoppedTasks.get(i).getUrl().equals(url)) {
                    stopped = true;
                    break;
                }
            }
        }
        return stopped;
    }

    /**
     * Each call schedules its own SaveTask 1 ms later, and several calls in a row are not merged.
     * The saves still run one at a time because each holds LOCK.
     */
    final synchronized void saveRecords() {
        executor.schedule(new SaveTask(this, taskRecords), 1, TimeUnit.MILLISECONDS);
    }

    /**
     * Looks at running, waiting, paused, stopped, failed and completed in turn and returns true on
     * the first URL match. Getting past every list means none held the URL, so the method returns
     * false.
     */
    private boolean containsTask(String url) {
        boolean contains = false;
        if (runningTasks != null) {
            for (int i = 0; i < runningTasks.size(); i++) {
                if (runningTasks.get(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        if (taskQueue != null) {
            for (int i = 0; i < taskQueue.getWaitingCount(); i++) {
                if (taskQueue.getTask(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        if (pausedTasks != null) {
            for (int i = 0; i < pausedTasks.size(); i++) {
                if (pausedTasks.get(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        if (stoppedTasks != null) {
            for (int i = 0; i < stoppedTasks.size(); i++) {
                if (stoppedTasks.get(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        if (failedTasks != null) {
            for (int i = 0; i < failedTasks.size(); i++) {
                if (failedTasks.get(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        if (completedTasks != null) {
            for (int i = 0; i < completedTasks.size(); i++) {
                if (completedTasks.get(i).getUrl().equals(url)) {
                    return true;
                }
            }
        }
        return contains;
    }

    /**
     * Adds the URL to the end of an indexed list in the "download_need_send" preferences. With
     * size 2, for example, the URL is stored at need2SendUrls2 and size becomes 3. commit() writes
     * both values before the finish event is sent.
     */
    final void persistPendingUrl(String url) {
        SharedPreferences sp = context.getSharedPreferences(
                "download_need_send", Context.MODE_PRIVATE);

        int size = sp.getInt("size", 0);
        sp.edit().putString("need2SendUrls" + size, url)
                .putInt("size", size + 1).commit();

        DownloadEventReceiver.finishTask(context, url);
    }

    /**
     * Only the first call after construction or after stopAll starts the runner and reloads
     * records, and later calls just broadcast the lists again. The runner is scheduled before
     * loading, so it can take tasks as soon as dispatch queues them.
     */
    public synchronized void start() {
        if (!isRunning()) {
            running = true;
            startScheduler();
            loadRecords();
        }
        notifyAllTasks();
    }

    /**
     * Acts only on the first completed task with this URL.
     */
    protected synchronized void installTask(String url) {
        if (TextUtils.isEmpty(url) || completedTasks == null) {
            return;
        }
        int i = 0;
        DownloadTask task;
        for (; i < completedTasks.size(); i++) {
            task = completedTasks.get(i);
            if (task.getUrl().equals(url)) {
                task.install();
                return;
            }
        }
    }

    /**
     * An allowNetType of 32768 keeps the task's current networkType. The lists are searched in the
     * order paused, stopped, failed, and the first match is re-queued.
     */
    public synchronized void resumeTask(String url, int allowNetType) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            if (pausedTasks != null) {
                for (int j = 0; j < pausedTasks.size(); j++) {
                    DownloadTask task = pausedTasks.get(j);
                    if (task != null && task.getUrl().equals(url)) {
                        if (allowNetType != 32768) {
                            task.networkType = allowNetType;
                        }
                        requeueTask(task);
                        return;
                    }
                }
            }
            if (stoppedTasks != null) {
                for (int j = 0; j < stoppedTasks.size(); j++) {
                    DownloadTask task = stoppedTasks.get(j);
                    if (task != null && task.getUrl().equals(url)) {
                        if (allowNetType != 32768) {
                            task.networkType = allowNetType;
                        }
                        requeueTask(task);
                        return;
                    }
                }
            }
            if (failedTasks != null) {
                for (int j = 0; j < failedTasks.size(); j++) {
                    DownloadTask task = failedTasks.get(j);
                    if (task != null && task.getUrl().equals(url)) {
                        if (allowNetType != 32768) {
                            task.networkType = allowNetType;
                        }
                        requeueTask(task);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A known URL is re-queued only if it is paused or stopped. Entries that are running,
     * waiting, failed or completed are left alone. A new URL starts in state 3, which puts it in the
     * scheduler.
     */
    public synchronized void addTask(String url, String title, int allowNetType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A URL that already has a task is never created twice. Only paused or stopped ones
            // are resumed, with the given network type unless it is 32768.
            if (containsTask(url)) {
                if (isPaused(url) || isStopped(url)) {
                    resumeTask(url, allowNetType);
                }
            } else {
                DownloadTask task = createTask(url, title, 3);
                task.networkType = allowNetType;
                // For a brand-new URL whose files already report complete: if the APK is installed
                // and up to date, the files are deleted with deleteFiles(true). Missing APK info,
                // or an available update, leaves the files in place. The task is queued in state 3
                // in both cases.
                if (task.isComplete()) {
                    ApkInfo apkInfo = task.getApkInfo();
                    if (apkInfo == null || apkInfo.installStatus == ApkSearchUtils.STATUS_UPDATE_AVAILABLE) {
                        //do nothing
                    } else if (apkInfo.installStatus == ApkSearchUtils.STATUS_UP_TO_DATE) {
                        task.deleteFiles(true);
                    }
                }
                dispatch(task);
            }
        } catch (MalformedURLException e) {
            // noop
        }
    }

    /**
     * Each task gets its own TaskCallbackImpl bound to this manager, so its events come back into
     * these lists. The MalformedURLException from the constructor is swallowed by both callers, so
     * a bad URL gets no task.
     */
    protected DownloadTask createTask(String url, String title, int state) throws MalformedURLException {
        DownloadListener listener = new TaskCallbackImpl(this);
        return new DownloadTask(context, url, title, DefaultSource.DEFAULT, state, listener);
    }

    /**
     * Clearing running stops the QueueRunner loop after its current pass. Waiting tasks are moved
     * into pausedTasks, and running and failed tasks are paused.
     */
    public synchronized void stopAll() {
        running = false;
        // Each pass removes the entry at index i and steps i back, so index 0 is read until the
        // list is empty. The same pattern drains runningTasks and failedTasks below.
        if (taskQueue != null) {
            for (int i = 0; i < taskQueue.getWaitingCount(); i++) {
                DownloadTask task = taskQueue.getTask(i);
                taskQueue.remove(task);
                i--;
                // Waiting tasks move to pausedTasks with no state change and no record write.
                // notifyAllTasks later reports them as state 4.
                pausedTasks.add(task);
            }
        }
        if (runningTasks != null) {
            for (int i = 0; i < runningTasks.size(); i++) {
                DownloadTask task = runningTasks.get(i);
                runningTasks.remove(task);
                i--;
                if (task != null) {
                    releaseTask(task);
                }
            }
        }
        // Failed tasks leave failedTasks without going into any other list. After a later start(),
        // containsTask no longer finds their URLs, so loadRecords builds them again from their
        // records.
        if (failedTasks != null) {
            for (int i = 0; i < failedTasks.size(); i++) {
                DownloadTask task = failedTasks.get(i);
                failedTasks.remove(task);
                i--;
                if (task != null) {
                    releaseTask(task);
                }
            }
        }
    }

    /**
     * Launches the first completed task with this URL. If none matches, or the URL is empty,
     * nothing happens.
     */
    protected synchronized void openFile(String url) {
        if (TextUtils.isEmpty(url) || completedTasks == null) {
            return;
        }
        int i = 0;
        DownloadTask task;
        for (; i < completedTasks.size(); i++) {
            task = completedTasks.get(i);
            if (task.getUrl().equals(url)) {
                task.launch();
                return;
            }
        }
    }

    /**
     * Refreshes only the first completed task with this URL.
     */
    protected void refreshInfo(String url) {
        if (completedTasks == null) {
            return;
        }
        int i = 0;
        DownloadTask task;
        for (; i < completedTasks.size(); i++) {
            task = completedTasks.get(i);
            if (task.getUrl().equals(url)) {
                task.refreshInfo();
                return;
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Sends a finish event again for every stored URL but removes none of them. Entries leave the
     * list only through removePendingUrl.
     */
    public void restorePendingUrls() {
        sendLock.lock();
        SharedPreferences sp = context.getSharedPreferences("download_need_send", Context.MODE_PRIVATE);
        int size = sp.getInt("size", 0);

        // Each exit path unlocks sendLock itself, because there is no try/finally.
        if (size == 0) {
            sendLock.unlock();
            return;
        }
        String[] pendingUrls = new String[size];
        for (int i = 0; i < size; i++) {
            pendingUrls[i] = sp.getString("need2SendUrls" + i, "");
        }
        if (pendingUrls != null) {
            for (String url : pendingUrls) {
                DownloadEventReceiver.finishTask(context, url);
            }
        }

        sendLock.unlock();
    }

    /**
     * A running task is only paused. A waiting or failed task moves to pausedTasks with state
     * 4 and record errCode -1. Any exception on that path is swallowed, and the method still
     * returns.
     */
    public synchronized void pauseTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (runningTasks != null) {
            for (int j = 0; j < runningTasks.size(); j++) {
                DownloadTask task = runningTasks.get(j);
                if (task != null && task.getUrl().equals(url)) {
                    // A running task only gets its errorCode set and a pause request under its
                    // lock. This method does not move it between lists or write its record.
                    task.errorCode = -1;
                    releaseTask(task);
                    return;
                }
            }
        }
        if (taskQueue != null) {
            for (int j = 0; j < taskQueue.getWaitingCount(); j++) {
                DownloadTask task = taskQueue.getTask(j);
                if (task != null && task.getUrl().equals(url)) {
                    task.errorCode = -1;
                    try {
                        if (pausedTasks == null) {
                            pausedTasks = new LinkedList<>();
                        }
                        task.state = 4;
                        pausedTasks.add(task);
                        task.broadcastState(true);
                        updateRecord(task.getUrl(), 4, -1);
                        // The loop returns right after this removal, so changing the queue while
                        // walking it does not skip entries.
                        taskQueue.remove(task);
                    } catch (Exception e) {
                        // noop
                    }
                    return;
                }
            }
        }
        if (failedTasks != null) {
            for (int j = 0; j < failedTasks.size(); j++) {
                DownloadTask task = failedTasks.get(j);
                if (task != null && task.getUrl().equals(url)) {
                    task.errorCode = -1;
                    try {
                        if (pausedTasks == null) {
                            pausedTasks = new LinkedList<>();
                        }
                        task.state = 4;
                        pausedTasks.add(task);
                        task.broadcastState(true);
                        updateRecord(task.getUrl(), 4, -1);
                        failedTasks.remove(task);
                    } catch (Exception e) {
                        // noop
                    }
                    return;
                }
            }
        }
    }

    /**
     * Every list is searched, and each match is taken out of its list, has its files deleted with
     * deleteFiles(true) and is then cancelled. Matching records are dropped, and a save is
     * scheduled so the deletion persists.
     */
    public synchronized void deleteTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (runningTasks != null) {
            for (int i = 0; i < runningTasks.size(); i++) {
                DownloadTask task = runningTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    runningTasks.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }
        if (taskQueue != null) {
            for (int i = 0; i < taskQueue.getWaitingCount(); i++) {
                DownloadTask task = taskQueue.getTask(i);
                if (task != null && task.getUrl().equals(url)) {
                    taskQueue.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }
        if (pausedTasks != null) {
            for (int i = 0; i < pausedTasks.size(); i++) {
                DownloadTask task = pausedTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    pausedTasks.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }
        if (stoppedTasks != null) {
            for (int i = 0; i < stoppedTasks.size(); i++) {
                DownloadTask task = stoppedTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    stoppedTasks.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }
        if (completedTasks != null) {
            for (int i = 0; i < completedTasks.size(); i++) {
                DownloadTask task = completedTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    completedTasks.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }

        // Because the record is dropped and then saved, a later loadRecords will not rebuild this
        // task.
        if (taskRecords != null) {
            for (int i = 0; i < taskRecords.size(); i++) {
                if (taskRecords.get(i).downloadUrl.equals(url)) {
                    taskRecords.remove(i);
                }
            }
        }

        if (failedTasks != null) {
            for (int i = 0; i < failedTasks.size(); i++) {
                DownloadTask task = failedTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    failedTasks.remove(task);
                    task.deleteFiles(true);
                    task.cancel();
                }
            }
        }
        saveRecords();
    }

    /**
     * Finds the first slot that holds the URL, shifts each later slot down one place and lowers
     * size by one. For example, with size 3 and the URL in slot 0, slot 1 is copied to 0, slot 2
     * to 1, and size becomes 2. The old last slot keeps its value but now lies past size.
     */
    protected void removePendingUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        sendLock.lock();
        SharedPreferences sp = context.getSharedPreferences("download_need_send", Context.MODE_PRIVATE);
        int size = sp.getInt("size", 0);

        if (size == 0) {
            sendLock.unlock();
            return;
        }

        for (int i = 0; i < size; i++) {
            String tmp = null;
            if ((tmp = sp.getString("need2SendUrls" + i, null)) != null && tmp.equals(url)) {
                SharedPreferences.Editor edit = sp.edit();
                int j;
                if (i < size - 1) {
                    for (j = i + 1; j < size; j++) {
                        tmp = sp.getString("need2SendUrls" + j, null);
                        edit.putString("need2SendUrls" + (j - 1), tmp);
                    }
                }
                edit.putInt("size", size - 1).commit();
                sendLock.unlock();
                return;
            }
        }
        sendLock.unlock();
    }
}
