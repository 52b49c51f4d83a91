package com.renvilin.android.adapter;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;

/**
 * Sets the loaded bitmap on the holder it was created for, unless the cell has since been bound
 * to another image url.
 */
class GridImageCallback implements ImageCallback {
	final GameGridAdapter adapter;
	final GridViewHolder holder;

	GridImageCallback(GameGridAdapter adapter, GridViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (url.equals(holder.icon))
			holder.image.setImageBitmap(bitmap);
	}
}
