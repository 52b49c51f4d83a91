/*
 * Holds one message row's views plus iconUrl, the url last requested, which MessageImageCallback
 * checks before setting a bitmap.
 */
package com.renvilin.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
	final MessageAdapter adapter;
	public ImageView icon;
	public TextView time;
	public TextView content;
	public String iconUrl;

	MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}
}
