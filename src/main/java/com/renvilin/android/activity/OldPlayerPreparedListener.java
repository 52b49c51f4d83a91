/*
 * On each prepare it starts two repeating tasks on the old player's scheduler. Both tasks only
 * post work onto uiHandler, so the views are touched on uiHandler's thread.
 */
package com.renvilin.android.activity;

import android.media.MediaPlayer;

import java.util.concurrent.TimeUnit;

class OldPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final RenvilinVideoPlayerOld old;

	OldPlayerPreparedListener(RenvilinVideoPlayerOld old) {
		this.old = old;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Progress refresh: the first run comes after 1000 ms, then one run every 1000 ms at a
		// fixed rate.
		old.scheduler.scheduleAtFixedRate(new OldProgressTimerRunnable(this),
				1000, 1000, TimeUnit.MILLISECONDS);
		// Fixed delay, not fixed rate: each run starts 10000 ms after the previous one ends, with
		// the first run after 1000 ms.
		old.scheduler.scheduleWithFixedDelay(
				new OldIdleUpdateRunnable(this), 1000, 10000,
				TimeUnit.MILLISECONDS);
	}
}
