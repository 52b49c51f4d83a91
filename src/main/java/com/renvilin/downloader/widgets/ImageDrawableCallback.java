package com.renvilin.downloader.widgets;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Receives a drawable from the cache and hands it to the view through a handler.
 */
class ImageDrawableCallback implements com.renvilin.downloader.support.DrawableCallback {

	private final int messageWhat;
	final AsyncImageView view;
	Drawable result;
	Drawable placeholder;
	Handler handler;

	ImageDrawableCallback(AsyncImageView view, Drawable placeholderDrawable) {
		this.view = view;
		this.messageWhat = 1;
		this.placeholder = placeholderDrawable;
		// The handler is bound to the looper of the thread that constructs this callback, so the
		// view update runs there.
		this.handler = new Handler(new MessageHandlerCallback(this, this.view));
	}

	@Override
	public void onDrawableLoaded(Drawable result, String url) {
		// result is stored before the message is sent, because MessageHandlerCallback reads it.
		this.result = result;
		this.handler.sendEmptyMessage(this.messageWhat);
	}

}
