package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the loaded bitmap on the holder it was created for, unless the row has since been bound
 * to another icon.
 */
class MessageImageCallback implements ImageCallback {
	final MessageAdapter adapter;
	final MessageViewHolder holder;

	MessageImageCallback(MessageAdapter adapter, MessageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (url.equals(holder.iconUrl))
			holder.icon.setImageBitmap(bitmap);
	}
}
