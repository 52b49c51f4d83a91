/*
 * Refreshes the old player's "position / duration" text and seek bar from the MediaPlayer. It is
 * reached through the parent chain back to RenvilinVideoPlayerOld.
 */
package com.renvilin.android.activity;

class OldProgressUpdateRunnable implements Runnable {
	final OldProgressTimerRunnable parent;

	OldProgressUpdateRunnable(OldProgressTimerRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (this.parent.parent.old.mediaPlayer
				.isPlaying()
				&& this.parent.parent.old.positionText != null
				&& this.parent.parent.old.seekBar != null) {
			// position is a float, so the ratio below uses floating-point division. Integer
			// division would round every value below the duration down to 0.
			float position = this.parent.parent.old.mediaPlayer
					.getCurrentPosition();
			int duration = this.parent.parent.old.mediaPlayer
					.getDuration();
			this.parent.parent.old.positionText.setText(RenvilinVideoPlayerOld
					.formatTime((int) position)
					+ " / "
					+ RenvilinVideoPlayerOld.formatTime(duration));
			// Example: position 30000 ms, duration 120000 ms and bar max 1000 give 30000 / 120000
			// * 1000 = 250.
			this.parent.parent.old.seekBar
					.setProgress((int) (position / duration * this.parent.parent.old.seekBar
							.getMax()));
		}
	}
}
