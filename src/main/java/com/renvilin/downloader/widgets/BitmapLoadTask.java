/*
 * Runs AsyncImageView.loadBitmap on a background thread with a URL and a save path, then shows a
 * non-null result on the UI thread. A cancelled flag, set in onCancelled, stops both steps.
 */
package com.renvilin.downloader.widgets;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

class BitmapLoadTask extends AsyncTask<String, Object, Bitmap> {
	AsyncImageView imageView;
	private boolean cancelled;

	/**
	 * params[0] is the URL and params[1] is the save path; IO failures are printed and yield null.
	 */
	protected Bitmap loadBitmap(String... params) {
		String urlStr = params[0];
		String path = params[1];
		if (this.cancelled) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			bitmap = imageView.loadBitmap(urlStr, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		if (this.cancelled) {
			return ;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	};

	@Override
	protected void onCancelled() {
		System.out.println("async load imgae cancel");

		this.cancelled = true;
	};

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	};
}
