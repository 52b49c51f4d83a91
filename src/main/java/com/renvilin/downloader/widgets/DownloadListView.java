/*
 * Hosts the download list. setup loads saved logo URLs, checks that an SD card is present and
 * writable, prepares storage, and only then inflates the ListView and creates its adapter. resume
 * registers a broadcast receiver for list updates, starts all downloads, flushes queued status
 * requests and refreshes the list. saveState persists logo paths and unregisters the receiver, so
 * it pairs with resume. The static startDownload records a logo URL for an APK URL and queues the
 * task with DownloadService.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvilin.downloader.R;
import com.renvilin.downloader.services.DownloadService;
import com.renvilin.downloader.services.IntentListener;
import com.renvilin.downloader.support.DefaultSource;
import com.renvilin.downloader.support.LogoUrlCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class DownloadListView extends LinearLayout {

	Context context;
	ListView lv;
	DownloadListAdapter adapter;
	/**
	 * Shared by all instances; maps an APK URL to its logo URL and is filled by startDownload and
	 * by loadLogoUrls in setup.
	 */
	protected static HashMap<String, String> logoPaths = new HashMap<String, String>();
	IntentListener downloadListener = new DownloadUpdateHandler(this);
	DownloadListCallback listener;
	/**
	 * URLs waiting for a status request; resume drains them only when an adapter exists.
	 */
	LinkedList<String> pendingInstalls;
	String frontUrl = null;

	/**
	 * The logo URL is stored only when it is non-empty; the download task is queued either way.
	 */
	public static void startDownload(Context context, String apkUrl, String logoUrl, int allowNetType, String title) {
		if (logoUrl != null && !logoUrl.isEmpty()) {
			logoPaths.put(apkUrl, logoUrl);
			LogoUrlCache.saveLogoUrl(context, apkUrl, logoUrl, logoPaths);
		}
		DownloadService.addTask(context, apkUrl, allowNetType, title);
	}

	public DownloadListView(Context context) {
		super(context);
	}

	public DownloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Loads the cached logo urls, checks the SD card and adds the list view
	 * with its adapter.
	 */
	public void setup(Context context, DownloadListCallback listener) {
		this.listener = listener;
		this.context = context;
		LogoUrlCache.loadLogoUrls(context, logoPaths);
		// With no SD card, or one that is not writable, a toast is shown and lv and adapter stay
		// null.
		if (!DefaultSource.hasSdCard())
			Toast.makeText(DownloadListView.this.context, "未发现SD卡", Toast.LENGTH_LONG).show();
		else {
			if (!DefaultSource.isSdCardWritable()) {
				Toast.makeText(DownloadListView.this.context, "SD卡不能读写", Toast.LENGTH_LONG).show();
			} else {
				try {
					DefaultSource.prepareStorage();
				} catch (IOException e) {
					// storage preparation errors are ignored
				}
				lv = (ListView) LayoutInflater.from(context).inflate(R.layout.downloader_listview, null);
				adapter = new DownloadListAdapter(context);

				lv.setAdapter(adapter);
				LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				addView(lv, layp);

			}

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	public void setFrontUrl(String frontUrl) {
		this.frontUrl = frontUrl;
	}

	/** Refreshes the visible rows with the given edit mode. */
	public void refreshVisibleItems(boolean editMode) {
		adapter.setEditMode(editMode);
		// Only rows from the first to the last visible position are updated in place, without a
		// full notifyDataSetChanged.
		int first = lv.getFirstVisiblePosition();
		int last = lv.getLastVisiblePosition();
		for (int i = first; i <= last; i++) {
			DownloadItem item = adapter.getDownloadItem(i);
			if (item != null) {
				// Rows are found by the URL tag that getView sets.
				View itemView = lv.findViewWithTag(item.url);
				DownloadItemViewHolder viewHolder = new DownloadItemViewHolder(itemView);
				viewHolder.updateProgress(context, null, item.speed, item.progress);
				if (item.status == 5) {
					viewHolder.setPendingStatus(context, editMode, item.errorCode);
				} else if (item.status == 6) {
					viewHolder.setPendingApkType(context, editMode, item.apkType);
				} else {
					viewHolder.applyState(context, editMode, item.status);
				}

			}
		}
	}

	public void saveState() {
		// Without usable storage setup made no adapter, but the receiver is still unregistered.
		if (adapter != null) {
			adapter.saveLogoPaths();
		}
		this.unregister();
	}

	/**
	 * The task is deleted in the service first. If the row is visible, it plays the delete
	 * animation with a RemoveAnimationListener for the url; otherwise the item is removed from the
	 * adapter at once.
	 */
	public void deleteItem(String url) {
		DownloadService.deleteTask(context, url);
		View v = lv.findViewWithTag(url);
		if (v != null) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.delete_anim);
			anim.setAnimationListener(new RemoveAnimationListener(this, url));
			v.startAnimation(anim);
		} else {
			adapter.removeItem(url);
		}
	}

	private ViewUpdateReceiver receiver;

	/**
	 * One receiver instance is reused across calls; it listens for the update_listview_action
	 * broadcast, and unregister, as called by saveState, must follow.
	 */
	public void resume() {
		if (receiver == null) {
			receiver = new ViewUpdateReceiver(this);
		}
		context.registerReceiver(receiver, new IntentFilter("update_listview_action"));

		DownloadService.startAll(context);

		if (adapter != null) {
			if (pendingInstalls != null && pendingInstalls.size() > 0) {
				// Drains the queue, passing each url to requestStatusUpdate.
				while (!pendingInstalls.isEmpty()) {
					String url = pendingInstalls.pop();
					adapter.requestStatusUpdate(url);
				}
			}
			// Refreshes every row even when no status request was made.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when no receiver is registered; clears the reference so that resume creates a
	 * new one.
	 */
	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
