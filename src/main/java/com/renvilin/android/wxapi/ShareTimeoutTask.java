/*
 * Runs on its own thread and waits 15 seconds. It then broadcasts a timeout result through
 * ShareReceiver, but only if the static shareStartTime still holds the stamp it was created with
 * and the app is in front.
 */
package com.renvilin.android.wxapi;

import android.content.Intent;

import com.renvilin.android.share.ShareReceiver;

class ShareTimeoutTask implements Runnable {
	private long startTime;
	final WXEntryActivity activity;

	ShareTimeoutTask(WXEntryActivity activity, long startTime){
		this.startTime = startTime;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(15 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A newer share overwrites the static stamp, so only the task from the most recent
		// startShareTimeout can report. Older tasks see a different value and stay silent.
		if (startTime == WXEntryActivity.shareStartTime) {
			if (activity.isAppForeground()) {					
				Intent intent = ShareReceiver.createIntent();
				intent.putExtra("actionType", 1);
				intent.putExtra("shareResultCode", -3);
				intent.putExtra("errCode", "请求微信超时！");
				activity.sendBroadcast(intent);
			}
		}
	}
}
