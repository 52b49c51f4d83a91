/*
 * Touch listener on the video that shows the controls and schedules them to hide after 2000 ms. It
 * returns true to consume every touch.
 */
package com.renvilin.android.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	final RenvilinVideoPlayer player;

	VideoTouchListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		player.showControls(false);
		// Setting seeking makes a pending HideControlsRunnable reschedule itself instead of hiding
		// the controls that were just shown.
		player.seeking = true;
		player.scheduleHide(2000);
		return true;
	}

}
