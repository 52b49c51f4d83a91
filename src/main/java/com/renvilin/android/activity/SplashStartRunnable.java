/*
 * Runnable that calls enterMain on the splash activity, for posting with a delay.
 */
package com.renvilin.android.activity;

class SplashStartRunnable implements Runnable {
	final RenvilinSplashActivity activity;

	SplashStartRunnable(RenvilinSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.enterMain();
	}

}
