/*
 * Holds the in-memory list of download rows and binds each one to a row layout, with an
 * AsyncImageView icon, click handlers and a button state chosen by status. New items are inserted
 * at the head and optionally sorted with DownloadItemComparator; the item whose url is in sortKey
 * is then moved back to index 0. Items with status 6 trigger a status request to DownloadService
 * on a scheduled thread pool. Icon loads report through AdapterNotifier, which calls
 * notifyDataSetChanged so rows redraw once an image arrives.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvilin.common.tools.Logger;
import com.renvilin.downloader.R;
import com.renvilin.downloader.support.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadListAdapter extends BaseAdapter {
	/**
	 * Shared by every row's icon load, so any finished image refreshes the whole list.
	 */
	private ImageLoadListener imageCallback = new AdapterNotifier(this);

	Context context;
	private ArrayList<DownloadItem> items;
	/**
	 * Created on the first status request, and created again if it has been shut down.
	 */
	private ScheduledExecutorService scheduler;
	private boolean editMode;
	/**
	 * URL of the item last moved to the front; it is applied again after each add so that item
	 * stays first.
	 */
	private String sortKey;
	/**
	 * Maps a URL to a logo value; saveLogoPaths persists each entry under a key prefixed with
	 * LOGO_PATH_.
	 */
	protected HashMap<String, String> logoPaths;

	public DownloadListAdapter(Context c) {
		this.context = c;
		items = new ArrayList<DownloadItem>();
	}

	/**
	 * Only status 6 items are sent. The runnable is scheduled with zero delay on a 16-thread pool,
	 * so the request runs off the calling thread.
	 */
	private void scheduleStatusUpdate(DownloadItem item, String url) {
		if (item.status != 6) {
			return;
		}
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(16);
		}
		scheduler.schedule(new DownloadRunnable(this, url), 0, TimeUnit.MILLISECONDS);

	}

	/**
	 * Positions at or past the size give null instead of throwing.
	 */
	public DownloadItem getDownloadItem(int position) {
		if (position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	protected void sortItems() {
		DownloadItemComparator comp = new DownloadItemComparator(this);
		Collections.sort(items, comp);

	}

	/**
	 * Records url as sortKey even if no item matches. It then moves the first item with that url
	 * to index 0; for example, [A, B, C] with B's url becomes [B, A, C].
	 */
	protected void moveToFront(String url) {
		if (url != null) {
			sortKey = url;
			int s = items.size();
			for (int j = 0; j < s; j++) {
				DownloadItem item = items.get(j);
				if (item.url.equals(url)) {
					if (j != 0) {
						items.remove(item);
						items.add(0, item);
					}
					return;
				}
			}
		}

	}

	/**
	 * getView uses logoUrl as the icon url. moveToFront runs after the optional sort, so the
	 * sortKey item stays first.
	 */
	public void addItem(String urlOrId, String title, int status, String logoUrl, String speed, int percent, int errorCode,
			int apkType, boolean order) {
		DownloadItem item = new DownloadItem(this);
		item.url = urlOrId;
		item.title = title;
		item.status = status;
		item.logoUrl = logoUrl;
		if (speed != null)
			item.speed = speed;
		item.progress = percent;
		item.errorCode = errorCode;
		item.apkType = apkType;
		// Inserted at the head, so without sorting the newest item comes first, unless moveToFront
		// below places the sortKey item ahead of it.
		items.add(0, item);
		if (order) {
			sortItems();
		}

		moveToFront(sortKey);

	}

	/**
	 * The item for urlOrId must already exist, because findItem returns null when nothing matches.
	 * installing is set to the inverse of isUnlock.
	 */
	public void updateItem(String urlOrId, String title, int status, String logoUrl, String speed, int percent, int errorCode,
			String residueSize, boolean isUnlock, boolean imformUpdate) {
		Logger.log("DownloadListAdapter", title + ", " + status + ", " + urlOrId + ", " + logoUrl + ", " + speed);

		DownloadItem item = findItem(urlOrId);
		item.logoUrl = logoUrl;
		item.url = urlOrId;
		item.status = status;
		item.speed = speed;
		item.progress = percent;
		item.residueSize = residueSize;
		item.errorCode = errorCode;
		item.installing = !isUnlock;

	}

	/**
	 * Same as addItem but without apkType; afterwards it requests a status update for the new item
	 * if its status is 6.
	 */
	public void addAndStartItem(String urlOrId, String title, int status, String logoUrl, String speed, int percent,
			int errorCode, boolean order) {
		DownloadItem item = new DownloadItem(this);
		item.url = urlOrId;
		item.title = title;
		item.status = status;
		item.logoUrl = logoUrl;
		if (speed != null)
			item.speed = speed;
		item.progress = percent;
		item.errorCode = errorCode;
		items.add(0, item);
		if (order) {
			sortItems();
		}
		moveToFront(sortKey);
		scheduleStatusUpdate(item, urlOrId);

	}

	protected void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Ignores a null url or a url with no matching item.
	 */
	protected void requestStatusUpdate(String url) {
		if (url != null) {
			DownloadItem item = findItem(url);
			if (item != null) {
				scheduleStatusUpdate(item, url);
			}
		}

	}

	protected boolean isEditMode() {
		return editMode;
	}

	/**
	 * Linear search comparing each item's url with equals; returns the first match, or null for an
	 * empty list or no match. Items with a null url are skipped.
	 */
	public DownloadItem findItem(String urlOrId) {
		if (items == null || items.isEmpty())
			return null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).url != null && items.get(i).url.toString().equals(urlOrId)) {
				return items.get(i);
			}
		}
		return null;
	}

	/**
	 * A null or empty map writes nothing.
	 */
	protected void saveLogoPaths() {
		if (logoPaths != null && !logoPaths.isEmpty()) {
			for (String url : logoPaths.keySet()) {
				PrefsUtils.putString(context, "LOGO_PATH_" + url, logoPaths.get(url));
			}
		}
	}

	/**
	 * Removes an item whose url equals urlOrId and notifies the list after each removal.
	 */
	public void removeItem(String urlOrId) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).url.equals(urlOrId)) {
				items.remove(i);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDownloadItem(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever items are reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is given. The row is tagged with the item URL so
	 * DownloadListView can find it with findViewWithTag. A null logoUrl shows the launcher icon;
	 * otherwise the icon view starts an async load. Status 5 passes errorCode to setPendingStatus,
	 * status 6 passes apkType to setPendingApkType, and any other status goes to applyState. An
	 * installing item has its button disabled.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this

			.context);
			view = inflater.inflate(R.layout.downloader_list_item, null);
		}
		DownloadItem item = items.get(position);
		view.setTag(item.url);
		{
			// A new holder is built from the view on every bind.
			DownloadItemViewHolder viewHolder = new DownloadItemViewHolder(view);
			Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
			Logger.log("DownloadListAdapter", "getView:" + position + ", iconUrl " + item.logoUrl);

			if (item.logoUrl == null) {
				viewHolder.iconView.setImageDrawable(placeholderDrawable);
			} else {
				viewHolder.iconView.setTag(item.logoUrl);
				viewHolder.iconView.load(item.logoUrl, placeholderDrawable, imageCallback, context);
			}
			ItemClickListener itemListener = new ItemClickListener(this, item.url);
			viewHolder.iconView.setOnClickListener(itemListener);
			viewHolder.titleView.setOnClickListener(itemListener);
			viewHolder.speedView.setOnClickListener(itemListener);
			viewHolder.progressBar.setOnClickListener(itemListener);
			DownloadActionHandler actionListener = new DownloadActionHandler(this, item.url, viewHolder);
			viewHolder.actionButton.setOnClickListener(actionListener);
			viewHolder.actionButton.setTag(item.url);

			viewHolder.updateProgress(context, item.title, item.speed, item.progress);

			if (item.status == 5) {
				viewHolder.setPendingStatus(context, editMode, item.errorCode);
			} else if (item.status == 6) {
				viewHolder.setPendingApkType(context, editMode, item.apkType);
			} else {
				viewHolder.applyState(context, editMode, item.status);
			}
			if (item.installing) {
				viewHolder.disableButton();
			} else {
				viewHolder.enableButton();
			}

		}
		return view;
	}

}
