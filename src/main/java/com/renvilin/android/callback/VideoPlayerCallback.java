/*
 * Binds a VideoView and supplies the MediaPlayer prepared listener and the touch listener used
 * with it.
 */
package com.renvilin.android.callback;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public interface VideoPlayerCallback
{
	public void bindVideoView(VideoView videoView);

	public MediaPlayer.OnPreparedListener getPreparedListener();

	public View.OnTouchListener getTouchListener();
}
