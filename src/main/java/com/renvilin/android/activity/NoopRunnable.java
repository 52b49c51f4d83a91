/*
 * Runnable whose run does nothing. It only keeps its OldIdleUpdateRunnable parent.
 */
package com.renvilin.android.activity;

class NoopRunnable implements Runnable {
	final OldIdleUpdateRunnable parent;

	NoopRunnable(OldIdleUpdateRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// NOOP
	}
}
