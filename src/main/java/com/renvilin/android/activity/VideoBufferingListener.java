/*
 * Records the MediaPlayer's buffering percentage on the player and logs it. VideoSeekBarListener
 * later compares a user's seek against this value.
 */
package com.renvilin.android.activity;

import android.media.MediaPlayer;

class VideoBufferingListener implements android.media.MediaPlayer.OnBufferingUpdateListener {
	final RenvilinVideoPlayer player;

	VideoBufferingListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share of the stream, from 0 to 100.
		player.bufferedProgress = percent;
		System.out.println("BufferingUpdate : " + percent);
	}

}
