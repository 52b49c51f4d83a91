package com.renvilin.downloader.services;

import android.content.Intent;

public interface IntentListener {
	public void onPauseTask(Intent intent);

	public void onDeleteTask(Intent intent);

	public void onAddTask(Intent intent);

	public void onResumeTask(Intent intent);

	public void onInstall(Intent intent);

	public void onOpenFile(Intent intent);

	public void onFinishTask(Intent intent);

	public void onSendResult(Intent intent);

	public void onStatusUpdate(Intent intent);

	public void onFailTask(Intent intent);

	public void onChangeStatus(Intent intent);
}
