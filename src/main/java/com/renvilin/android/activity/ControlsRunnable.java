/*
 * Calls updateLoading on the player reached through its ControlsPostRunnable parent, on whichever
 * thread runs it.
 */
package com.renvilin.android.activity;

class ControlsRunnable implements Runnable {
	final ControlsPostRunnable parent;

	ControlsRunnable(ControlsPostRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.player.updateLoading();
	}
}
