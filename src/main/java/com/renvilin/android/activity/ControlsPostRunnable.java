package com.renvilin.android.activity;

/**
 * Moves updateLoading onto the player's handler thread through a new ControlsRunnable on each
 * run.
 */
class ControlsPostRunnable implements Runnable {
	final RenvilinVideoPlayer player;

	ControlsPostRunnable(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.handler.post(new ControlsRunnable(this));
	}
}
