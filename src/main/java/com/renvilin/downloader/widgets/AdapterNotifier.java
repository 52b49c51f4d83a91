/*
 * Forwards the end of each image load to the download list adapter so its rows redraw, whether or
 * not the load succeeded.
 */
package com.renvilin.downloader.widgets;

class AdapterNotifier implements ImageLoadListener {

	final DownloadListAdapter adapter;

	AdapterNotifier(DownloadListAdapter adp) {
		adapter = adp;
	}

	@Override
	public void onLoadFinished(boolean succeeded) {
		adapter.notifyDataSetChanged();
	}

}
