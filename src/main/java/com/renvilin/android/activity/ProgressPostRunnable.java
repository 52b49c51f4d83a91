/*
 * Posts the player's shared progressRunnable onto its handler each time it runs, so the progress
 * updates run on the handler's thread.
 */
package com.renvilin.android.activity;

class ProgressPostRunnable implements Runnable {
	final VideoPreparedListener parent;

	ProgressPostRunnable(VideoPreparedListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.player.handler.post(parent.player.progressRunnable);
	}
}
