/*
 * Runs on the handler's thread when ImageDrawableCallback posts message 1. It shows the loaded
 * drawable, or restores the placeholder and stops if none arrived, then tells the view's
 * ImageLoadListener. Any other message code only reports failure.
 */
package com.renvilin.downloader.widgets;

import android.os.Handler;
import android.os.Message;

class MessageHandlerCallback implements Handler.Callback {
	final ImageDrawableCallback callback;
	final AsyncImageView view;

	MessageHandlerCallback(ImageDrawableCallback callback, AsyncImageView view) {
		this.callback = callback;
		this.view = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean succeeded = (msg.what == 1);

		if (msg.what == 1) {
			if (this.callback.result == null) {
				this.callback.view.setImageDrawable(this.callback.placeholder);
				return false;
			} else {
				this.callback.view.setImageDrawable(this.callback.result);
			}
		}

		if (this.callback.view.callback != null) {
			this.callback.view.callback.onLoadFinished(succeeded);
		}

		return true;
	}

}
