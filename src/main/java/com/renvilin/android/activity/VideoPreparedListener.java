/*
 * On prepare it hides the loading bar, attaches the player's buffering listener and starts a
 * progress tick once per player. The tick is a ProgressPostRunnable that posts the player's
 * progressRunnable to its handler every second.
 */
package com.renvilin.android.activity;

import android.media.MediaPlayer;
import android.view.View;

import java.util.concurrent.TimeUnit;

class VideoPreparedListener implements
		android.media.MediaPlayer.OnPreparedListener {
	final RenvilinVideoPlayer player;

	VideoPreparedListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		System.out.println("PreparedListener : AudioSessionId = "
				+ mediaPlayer.getAudioSessionId());
		// The loading bar hides as soon as the media is ready to play.
		player.loadBar.setVisibility(View.GONE);
		mediaPlayer
				.setOnBufferingUpdateListener(player.bufferingListener);

		// The null check on futurePlayInfo means only the first prepare schedules the tick, so
		// later prepares do not stack extra tasks. The first tick runs after 1000 ms and then
		// every 1000 ms.
		if (player.futurePlayInfo == null) {
			player.futurePlayInfo = player.scheduler
					.scheduleAtFixedRate(new ProgressPostRunnable(
							this), 1000, 1000,
							TimeUnit.MILLISECONDS);
		}
	}
}
