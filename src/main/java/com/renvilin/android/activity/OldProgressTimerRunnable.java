/*
 * Scheduler task that posts a new OldProgressUpdateRunnable onto the old player's uiHandler on
 * each tick. Views are then updated only on that handler's thread.
 */
package com.renvilin.android.activity;

class OldProgressTimerRunnable implements Runnable {
	final OldPlayerPreparedListener parent;

	OldProgressTimerRunnable(OldPlayerPreparedListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.old.uiHandler
				.post(new OldProgressUpdateRunnable(this));
	}
}
