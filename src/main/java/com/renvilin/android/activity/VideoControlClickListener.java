package com.renvilin.android.activity;

import android.view.View;
import android.widget.Toast;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

/**
 * Every control except back2main and download sets seeking, so the controls stay up for another
 * hide cycle.
 */
class VideoControlClickListener implements View.OnClickListener {
	final RenvilinVideoPlayer player;

	VideoControlClickListener(RenvilinVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_button:
			player.seeking = true;
			// The mediaPlayer may be null. Then the button does nothing but keep the controls
			// visible.
			if (player.mediaPlayer != null) {
				if (player.mediaPlayer.isPlaying()) {
					player.mediaPlayer.pause();
					// The stop icon is shown while paused and the playing icon while playing.
					player.playBtn
							.setImageResource(R.drawable.ic_btn_player_stop);
				} else {
					player.mediaPlayer.start();
					player.playBtn
							.setImageResource(R.drawable.ic_btn_player_playing);
				}
			}
			break;
		case R.id.play_next_button:
			player.seeking = true;
			// Paging is bounded by fragments.size(). At either end a toast is shown and pageIndex is
			// unchanged.
			if (player.pageIndex + 1 < player.fragments.size()) {
				if (player.mediaPlayer != null) {
					player.mediaPlayer.pause();
					player.playBtn
							.setImageResource(R.drawable.ic_btn_player_stop);
				}
				// setCurrentItem also triggers the page listener, which pauses again and resets
				// the player for the new index.
				player.pageIndex++;
				player.viewPager.setCurrentItem(player.pageIndex);
			} else {
				Toast.makeText(player, R.string.last_page, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.play_prev_button:
			player.seeking = true;
			if (player.pageIndex > 0) {
				if (player.mediaPlayer != null) {
					player.mediaPlayer.pause();
					player.playBtn
							.setImageResource(R.drawable.ic_btn_player_stop);
				}
				player.pageIndex--;
				player.viewPager.setCurrentItem(player.pageIndex);
			} else {
				Toast.makeText(player, R.string.first_page, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.back_btn:
			player.finish();
			break;
		case R.id.play_game_button:
			// The button must carry a tag, or toString throws NullPointerException. A tag with a
			// dot is the installed game's package name, which is launched. Otherwise the game's aid
			// is requested for download.
			String tag = v.getTag().toString();
			if (tag.indexOf(".") == -1) {
				DataManager.getInstance().requestDownload(player, player.aid,
						false, false);
			} else {
				RenvilinApplication.getInstance().getAppManager()
						.launchApp(player, tag, "");
			}
			break;
		}
	}

}
