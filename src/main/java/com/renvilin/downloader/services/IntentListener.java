/*
 * Callback contract with one method per download event kind. Each method receives the raw intent,
 * so implementers read extras such as url, status and progress themselves.
 */
package com.renvilin.downloader.services;

import android.content.Intent;

public interface IntentListener {
	public void onStatusChange(Intent intent);

	public void onApkStatus(Intent intent);

	public void onTaskList(Intent intent);

	public void onResumeTask(Intent intent);

	public void onFailTask(Intent intent);

	public void onProgress(Intent intent);

	public void onDeleteTask(Intent intent);

	public void onSendResult(Intent intent);

	public void onInstall(Intent intent);

	public void onReconnect(Intent intent);

	public void onItemClick(Intent intent);
}
