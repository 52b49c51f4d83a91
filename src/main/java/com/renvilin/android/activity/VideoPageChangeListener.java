/*
 * Keeps the player in step with the ViewPager: each selected page stops playback, updates
 * pageIndex, shows that page and refreshes the video controls for it.
 */
package com.renvilin.android.activity;

import android.support.v4.view.ViewPager;

import com.renvilin.android.R;
import com.renvilin.android.ui.PlayerPage;

class VideoPageChangeListener implements ViewPager.OnPageChangeListener {
	final RenvilinVideoPlayer player;

	VideoPageChangeListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The play button switches to its stopped icon only when a MediaPlayer exists. With no
		// player, the icon is left as it was.
		if (player.mediaPlayer != null) {
			player.mediaPlayer.pause();
			player.playBtn.setImageResource(R.drawable.ic_btn_player_stop);
		}
		// pageIndex must be updated before show() and updateVideoControls, so that code reading it
		// sees the new page. Every fragment must be a PlayerPage.
		player.pageIndex = position;
		((PlayerPage) player.fragments.get(position)).show();
		player.updateVideoControls(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
