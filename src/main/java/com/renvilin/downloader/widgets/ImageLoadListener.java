/*
 * Callback reporting whether an image load ended in success.
 */
package com.renvilin.downloader.widgets;

public interface ImageLoadListener {
	public void onLoadFinished(boolean succeeded);
}
