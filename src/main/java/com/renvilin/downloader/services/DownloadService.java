/*
 * Runs download commands. The static helpers each set a numeric "type", any url or network extras
 * and the caller's package name on an intent, then start this service with it. onStart reads the
 * package name, gets or creates that package's DownloadManager from a static map, and dispatches
 * on the type to the matching manager call. Type 1 instead schedules an ApkStatusTask on a lazily
 * created thread pool. A manager therefore stays keyed to the package that sent the command and
 * lives as long as the map does.
 */
package com.renvilin.downloader.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renvilin.common.tools.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Service that runs download commands sent through intents, keeping one
 * download manager per calling package.
 */
public class DownloadService extends Service {

	// service intent actions
	private static final String IDownloadService = "com.renvilin.downloader.services.IDownloadService";

	/**
	 * Static so managers outlive any one service instance within the process. onCreate creates it
	 * only when it is still null.
	 */
	private static HashMap<String, DownloadManager> downloadManagers;
	/**
	 * Synchronized so two callers asking for a new package cannot create two managers. A null
	 * package name is stored under the null key, which HashMap allows.
	 */
	synchronized DownloadManager getDownloadManager(String packageName) {
		Log.i("DownloadManager", "getDownloadManager = " + packageName);
		DownloadManager m = downloadManagers.get(packageName);
		if (m == null) {
			m = new DownloadManager(this, packageName);
			downloadManagers.put(packageName, m);
		}
		return m;
	}

	public static void startAll(Context ctx){
		Intent intent = new Intent();
		sendCommand(ctx, intent, 2);
	}

	/**
	 * The package name lets onStart select the caller's own manager, and the action must equal
	 * IDownloadService or onStart ignores the intent.
	 */
	private static void sendCommand(Context ctx, Intent intent, int type){
		intent.setAction(IDownloadService);
		intent.putExtra("type",type);
		intent.putExtra("package_name", ctx.getPackageName());
		ctx.startService(intent);
	}
	public static void requestApkStatusUpdate(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx, intent, 1);
	}

	/**
	 * If "allowNetType" is missing on arrival, onStart falls back to 0x8000.
	 */
	public static void resumeTask(Context ctx, String url, int allowNetType){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("allowNetType", allowNetType);
		sendCommand(ctx, intent, 5);
	}

	/**
	 * Here the fallback for a missing "allowNetType" in onStart is 4, unlike resumeTask.
	 */
	public static void addTask(Context ctx, String url, int allowNetType, String title) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("allowNetType", allowNetType);
		sendCommand(ctx, intent, 8);
	}

	/**
	 * Type 106 makes the manager restore its pending urls.
	 */
	public static void finishList(Context ctx) {
		Intent intent = new Intent();
		sendCommand(ctx, intent, 106);
	}

	public static void pauseTask(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx,intent,3);
	}

	public static void deleteTask(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx,intent,4);
	}

	public static void installApk(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx,intent,101);
	}

	public static void openFile(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx,intent,100);
	}

	/**
	 * Type 105 removes this url from the manager's pending urls.
	 */
	public static void sendResultToService(Context ctx, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		sendCommand(ctx,intent,105);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Created on the first type 1 command with 16 threads and recreated if found shut down.
	 */
	private ScheduledExecutorService executor;
	@Override
	public void onCreate() {
		super.onCreate();
		if (downloadManagers == null) {
			downloadManagers = new HashMap<String, DownloadManager>();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(intent != null){
			String packageName = intent.getStringExtra("package_name");
			// The manager is fetched, and created if new, before the action is checked, so any
			// intent with a package name creates one.
			DownloadManager downloadManager = getDownloadManager(packageName);
			if (intent.getAction().equals(IDownloadService)) {
				// Types with no case, including the -1 default, are ignored without any log.
				switch (intent.getIntExtra("type", -1)) {
					case 1:{
						Logger.log("DownloadService", "onStart, type : update apk status");
						String url = intent.getStringExtra("url");
						if (executor == null || executor.isShutdown()) {
							executor = Executors.newScheduledThreadPool(16);
						}
						// Zero delay, so the status check runs as soon as a pool thread is free.
						executor.schedule(new ApkStatusTask(this, url, packageName), 0L, TimeUnit.MILLISECONDS);
						break;
					}
					case 7: {
						Logger.log("DownloadService", "onStart, type : stop");
						downloadManager.stopAll();
						break;
					}
					case 2: {
						Logger.log("DownloadService", "onStart, type : start");
						downloadManager.start();
						break;
					}
					case 5: {
						Logger.log("DownloadService", "onStart, type : continue");
						downloadManager.resumeTask(intent.getStringExtra("url"), intent.getIntExtra("allowNetType", 0x8000));
						break;
					}
					case 3:{
						Logger.log("DownloadService", "onStart, type : pause");
						downloadManager.pauseTask(intent.getStringExtra("url"));
						break;
					}
					case 4:{
						Logger.log("DownloadService", "onStart, type : delete");
						downloadManager.deleteTask(intent.getStringExtra("url"));
						break;
					}
					case 101:{
						Logger.log("DownloadService", "onStart, type : install");
						downloadManager.installTask(intent.getStringExtra("url"));
						break;
					}
					case 100:{
						Logger.log("DownloadService", "onStart, type : open file");
						downloadManager.openFile(intent.getStringExtra("url"));
						break;
					}
					case 8:{
						Logger.log("DownloadService", "onStart, type : add");
						downloadManager.addTask(intent.getStringExtra("url"), intent.getStringExtra("title"), intent.getIntExtra("allowNetType", 4));
						break;
					}
					case 106:{
						Logger.log("DownloadService", "onStart, type : handle finish list");
						downloadManager.restorePendingUrls();
						break;
					}
					case 105:{
						Logger.log("DownloadService", "onStart, type : send 2 service result");
						downloadManager.removePendingUrl(intent.getStringExtra("url"));
						break;
					}
				}
			}
		}
	}
}
