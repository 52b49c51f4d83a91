/*
 * Runnable that hides the player controls unless an interaction has happened since it was
 * scheduled.
 */
package com.renvilin.android.activity;

class HideControlsRunnable implements Runnable {
	final RenvilinVideoPlayer player;

	HideControlsRunnable(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		// Drops other queued posts of this same runnable, so only one hide is pending.
		player.uiHandler.removeCallbacks(this);
		if (!player.seeking) {
			player.hideControls();
		} else {
			// The flag is cleared before rescheduling. Unless another touch or seek sets it again,
			// the next run 500 ms later hides the controls.
			player.seeking = false;
			player.scheduleHide(500);
		}
	}
}
