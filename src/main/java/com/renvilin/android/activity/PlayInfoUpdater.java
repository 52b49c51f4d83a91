/*
 * Runnable that copies the MediaPlayer's position and duration into the player's time labels, seek
 * bar and progressValue, and logs the playing state to standard output.
 */
package com.renvilin.android.activity;

class PlayInfoUpdater implements Runnable {
	final RenvilinVideoPlayer player;

	PlayInfoUpdater(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		System.out.println("PlayInfoUpdateRunnable : playing = \t"
				+ player.mediaPlayer.isPlaying());
		// The update is skipped while paused and while currentTime or seekBar is still null.
		// totalTime is not checked and is assumed to be set once currentTime is.
		if (player.mediaPlayer.isPlaying() && player.currentTime != null
				&& player.seekBar != null) {
			float position = player.mediaPlayer.getCurrentPosition();
			int duration = player.mediaPlayer.getDuration();
			player.currentTime.setText(RenvilinVideoPlayer
					.formatTime((int) position));
			player.totalTime.setText(RenvilinVideoPlayer
					.formatTime(duration));
			// Example: position 45000 ms, duration 180000 ms and max 100 give progressValue 25,
			// which is stored on the player and then shown on the bar.
			player.progressValue = (int) (position / duration * player.seekBar
					.getMax());
			player.seekBar.setProgress(player.progressValue);
		}
	}
}
