/*
 * Builds download event broadcasts and relays them. Each static helper puts an int "type" code and
 * that event's extras (url, status, error code, progress strings) on an intent with one shared
 * action, then sends it from the given context. onReceive copies every intent it gets onto a new
 * "update_listview_action" broadcast. For type 104 it also reads this receiver's manifest
 * meta-data to choose the action and extra key that carry the url onward.
 */
package com.renvilin.downloader.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.renvilin.downloader.support.ApkInfo;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class DownloadEventReceiver extends BroadcastReceiver {

    /**
     * The pattern drops the leading zero for values below one, so 0.5 formats as ".5".
     * updateTaskList adds the "0" back itself.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.0");

    /**
     * All events share this action, so receivers tell them apart only by the "type" extra.
     */
    private static Intent createIntent() {
        return new Intent("com.renvilin.downloader.downloadManager.Receive");
    }

    /**
     * Type 1 carries the full set of per-task extras, the same keys failTask and changeStatus use.
     */
    public static void updateApkStatus(Context ctx, int apkType,
                                       String processSpeed, String processProgress, String residueSize, String url,
                                       int status, int errorCode, String title
                                       ) {
        System.out.println("DownloadEventReceiver updateApkStatus");
        Intent intent = createIntent();
        intent.putExtra("type",
                1);
        intent.putExtra("apk_type", apkType);
        intent.putExtra("process_speed", processSpeed);
        intent.putExtra("process_progress", processProgress);
        intent.putExtra("residue_size", residueSize);
        intent.putExtra("url", url);
        intent.putExtra("status", status);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("title", title);
        ctx.sendBroadcast(intent);
    }

    /**
     * Type 103 carries only the url.
     */
    public static void itemClick(Context ctx, String url) {
        System.out.println("DownloadEventReceiver addTask");
        Intent intent = createIntent();
        intent.putExtra("type", 103);
        intent.putExtra("url", url);
        ctx.sendBroadcast(intent);
    }

    /**
     * The message travels under the "residue_size" key, so consumers must read it from there
     * rather than from a key of its own.
     */
    public static void reConnect(Context ctx, String url, String message) {
        System.out.println("DownloadEventReceiver reConnect");
        Intent intent = createIntent();
        intent.putExtra("type", 102);
        intent.putExtra("url", url);
        intent.putExtra("residue_size", message);
        ctx.sendBroadcast(intent);
    }

    /**
     * Type 0 is a progress-only update: it has no status, error code or title.
     */
    public static void updateProcess(Context ctx, String processSpeed, String processProgress, String residueSize, String url) {
        System.out.println("DownloadEventReceiver updateProcess:" + processProgress);
        Intent intent = createIntent();
        intent.putExtra("type", 0);
        intent.putExtra("process_speed", processSpeed);
        intent.putExtra("process_progress", processProgress);
        intent.putExtra("residue_size", residueSize);
        intent.putExtra("url", url);
        ctx.sendBroadcast(intent);
    }

    /**
     * Type 9 reports a failed task and carries its final progress strings along with status and
     * error code.
     */
    public static void failTask(Context ctx, String url, String processSpeed, String processProgress, String residueSize, int statusFail, int errorCode, String title) {
        System.out.println("DownloadEventReceiver failTask");
        Intent intent = createIntent();
        intent.putExtra("type", 9);
        intent.putExtra("url", url);
        intent.putExtra("process_speed", processSpeed);
        intent.putExtra("process_progress", processProgress);
        intent.putExtra("residue_size", residueSize);
        intent.putExtra("status", statusFail);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("title", title);
        ctx.sendBroadcast(intent);
    }

    /**
     * Flattens the whole list into one type 66 broadcast: "size" holds the count and each task's
     * fields get its index appended, as in "url0", "url1". A null or empty list sends nothing at
     * all.
     */
    public static void updateTaskList(Context ctx,
                                      LinkedList<DownloadTask> downloadList) {
        if (downloadList == null || downloadList.isEmpty()) return;
        Intent intent = createIntent();
        intent.putExtra("type", 66);
        int size = downloadList.size();
        intent.putExtra("size", size);
        for (int i = 0; i < size; i++) {
            DownloadTask item = downloadList.get(i);
            // Only a complete task that has apk info shows version and size in the speed slot.
            // Only that case writes "apk_type"+i, so for other indexes that key is absent.
            ApkInfo apk = item.isComplete() ? item.getApkInfo() : null;
            if (apk != null) {
                long fileSize = item.getFileSize();
                // fileSize 524288 gives 0.5, which formats as ".5" and becomes "0.5MB" with the
                // prefix. 3145728 gives 3.0 and "3.0MB" with no prefix. 0 gives ".0" and becomes
                // "0.0MB".
                String unit = fileSize < 1048576 ? "0" : "";
                double megabytes = fileSize / 1048576d;
                String sizeText = sizeFormat.format(megabytes);
                String versionAndSize = "版本" + apk.versionName + "/大小" + unit + sizeText + "MB";
                intent.putExtra("process_speed" + i, versionAndSize);
                intent.putExtra("apk_type" + i, apk.installStatus);
            } else {
                intent.putExtra("process_speed" + i, item.getSpeedText());
            }
            // The percent is turned into a string so every progress extra has the same type as in
            // the single-task helpers.
            intent.putExtra("process_progress" + i, item.getPercent() + "");
            intent.putExtra("residue_size" + i, item.getRemainingText());
            intent.putExtra("url" + i, item.url);
            intent.putExtra("status" + i, item.state);
            intent.putExtra("error_code" + i, item.errorCode);
            intent.putExtra("title" + i, item.name);
        }
        ctx.sendBroadcast(intent);
    }

    /**
     * Type 6 is the only event that carries the "isUnlock" flag.
     */
    public static void changeStatus(Context ctx, boolean isUnlock, int state, String url, String title, int errorCode, String speed, String percent, String residueSize) {
        System.out.println("DownloadEventReceiver changeStatus");
        Intent intent = createIntent();
        intent.putExtra("type", 6);
        intent.putExtra("isUnlock", isUnlock);
        intent.putExtra("status", state);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("process_speed", speed);
        intent.putExtra("process_progress", percent);
        intent.putExtra("residue_size", residueSize);
        ctx.sendBroadcast(intent);
    }

    public static void deleteTask(Context ctx, String url) {
        System.out.println("DownloadEventReceiver deleteTask");
        Intent intent = createIntent();
        intent.putExtra("type", 4);
        intent.putExtra("url", url);
        ctx.sendBroadcast(intent);
    }

    public static void install(Context ctx, String url) {
        System.out.println("DownloadEventReceiver install");
        Intent intent = createIntent();
        intent.putExtra("type", 101);
        intent.putExtra("url", url);
        ctx.sendBroadcast(intent);
    }

    /**
     * Type 104 is the one code onReceive acts on beyond relaying it.
     */
    public static void finishTask(Context ctx, String url) {
        System.out.println("DownloadEventReceiver finishTask");
        Intent intent = createIntent();
        intent.putExtra("type", 104);
        intent.putExtra("url", url);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Yields -1 when the extra is missing, which matches no handled type.
        int type = intent.getIntExtra("type", -1);
        // The relay copies all extras unchanged, so listeners on "update_listview_action" see
        // every event whatever its type. It is sent before the type 104 handling.
        Intent updateIntent = new Intent();
        updateIntent.putExtras(intent);
        updateIntent.setAction("update_listview_action");
        context.sendBroadcast(updateIntent);
        if (type == 104) {
            // Both fallbacks are the same package-based string and remain in use only if the
            // lookup below throws.
            String actionFlag = context.getPackageName() + "default_flag";
            String urlFlag = context.getPackageName() + "default_flag";
            PackageManager packageManager = context.getPackageManager();
            try {
                ComponentName cn = new ComponentName(context, DownloadEventReceiver.class);
                // The host app sets the "action_flag" and "url_flag" meta-data on this receiver,
                // which decide the action and extra key of the forwarded broadcast.
                ActivityInfo info = packageManager.getReceiverInfo(cn, PackageManager.GET_META_DATA);
                actionFlag = info.metaData.getString("action_flag");
                urlFlag = info.metaData.getString("url_flag");
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
            System.out.println("DownloadEventReceiver " + actionFlag + ", " + urlFlag);
            Intent actionIntent = new Intent();
            actionIntent.setAction(actionFlag);
            // Only the url of the finished task is forwarded.
            actionIntent.putExtra(urlFlag, intent.getStringExtra("url"));
            context.sendBroadcast(actionIntent);
        }
    }

}
