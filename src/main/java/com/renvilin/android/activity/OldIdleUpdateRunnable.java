/*
 * Posts a fresh NoopRunnable onto the old player's uiHandler each time the scheduler runs it.
 */
package com.renvilin.android.activity;

class OldIdleUpdateRunnable implements Runnable {
	final OldPlayerPreparedListener parent;

	OldIdleUpdateRunnable(OldPlayerPreparedListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.old.uiHandler
				.post(new NoopRunnable(this));
	}
}
