/*
 * TimerTask that sends a message with what = 1 to the activity's handler, so the handling runs on
 * that handler's thread and not on the Timer thread.
 */
package com.renvilin.android.activity;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class HandlerPingTask extends TimerTask {
	private final WeakReference<RenvilinActivity> activityRef;

	public HandlerPingTask(RenvilinActivity activity) {
		activityRef = new WeakReference<RenvilinActivity>(activity);
	}

	@Override
	public void run() {
		RenvilinActivity activity = activityRef.get();
		// The activity is held only weakly, so the task does not keep it alive. Once it has been
		// collected, each run does nothing.
		if (activity != null) {
			Message msg = new Message();
			msg.what = 1;
			activity.getHandler().sendMessage(msg);
		}
	}

}
