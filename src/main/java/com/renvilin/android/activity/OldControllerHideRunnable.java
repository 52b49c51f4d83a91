/*
 * Runnable that fades out the old player's control layout, or postpones the fade when keepVisible
 * is set.
 */
package com.renvilin.android.activity;

class OldControllerHideRunnable implements Runnable {
	final RenvilinVideoPlayerOld old;

	OldControllerHideRunnable(RenvilinVideoPlayerOld old) {
		this.old = old;
	}

	@Override
	public void run() {
		// Removes other queued posts of this runnable so that two fades are never pending at once.
		old.uiHandler.removeCallbacks(this);
		if (!old.keepVisible) {
			old.controlLayout.startAnimation(old.createFadeAnimation());
		} else {
			// keepVisible is cleared first, so the repost of hideRunnable 3000 ms later fades the
			// controls unless something sets the flag again.
			old.keepVisible = false;
			old.uiHandler.postDelayed(old.hideRunnable, 3000L);
		}
	}
}
