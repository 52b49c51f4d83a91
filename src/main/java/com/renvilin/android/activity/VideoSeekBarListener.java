/*
 * Seek bar listener that seeks the player only for user drags and keeps the target within the
 * buffered part. Each user change also sets seeking, which postpones the controls' auto-hide.
 */
package com.renvilin.android.activity;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final RenvilinVideoPlayer player;

	VideoSeekBarListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			player.seeking = true;
			// bufferedProgress is compared directly with progress on the bar's scale. A target at
			// or beyond the buffered value is pulled back to it.
			if (player.bufferedProgress > progress) {
				// Worked example: progress 50, max 100 and duration 200000 ms seek to 50 / 100 *
				// 200000 = 100000 ms, where the bar stands.
				player.mediaPlayer
						.seekTo((int) ((double) progress / seekBar.getMax()
								* player.mediaPlayer.getDuration()));
				seekBar.setProgress(progress);
			} else {
				// Example: buffered 30, drag to 50, max 100 and duration 200000 ms seek to 30 /
				// 100 * 200000 = 60000 ms. The bar is then set back to 30.
				player.mediaPlayer
						.seekTo((int) ((double) player.bufferedProgress
								/ seekBar.getMax()
								* player.mediaPlayer.getDuration()));
				seekBar.setProgress(player.bufferedProgress);
			}
		}
	}

	/**
	 * Touch start and stop need no handling, because seeking is done in onProgressChanged as the
	 * bar moves.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
