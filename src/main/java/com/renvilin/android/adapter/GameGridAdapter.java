/*
 * Grid adapter that binds UserActivity entries to cells showing an icon, a relative time and a
 * message. Each cell keeps its view holder in the view tag through a WeakReference and is rebuilt
 * if the holder has been collected. Icons load asynchronously, sized at half the screen width.
 * GridImageCallback sets an icon only if the cell still wants that url. Clicks go to the caller's
 * listener with the entry's aid in the tag, except for types 4 and 5.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.common.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<UserActivity> items;
	private int imageSize;
	private OnClickListener itemClickListener;

	public GameGridAdapter(LayoutInflater inflater, ArrayList<UserActivity> items, OnClickListener itemClickListener) {
		this.inflater = inflater;
		this.items = items;
		// Half the screen width, passed to the image loader as the target size for every icon.
		this.imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_grid_item, null);
			viewHolder = new GridViewHolder(this);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.game_grid_item);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_game_img);
			// The name field holds the time view; it receives the relative time during binding.
			viewHolder.name = (TextView) convertView.findViewById(R.id.grid_recent_active_time);
			viewHolder.description = (TextView) convertView.findViewById(R.id.grid_recent_activity);
			convertView.setTag(new WeakReference<GridViewHolder>(viewHolder));
		} else {
			viewHolder = ((WeakReference<GridViewHolder>) convertView.getTag()).get();
			if (viewHolder == null) {
				// The holder was collected, so calling again with a null convertView inflates a
				// fresh cell and drops this one.
				return getView(position, null, parent);
			}
		}
		int type = items.get(position).type;
		// activity types 4 and 5 are not clickable
		if (type == 4 || type == 5) {
			// Listeners are cleared, not just left unset, because a recycled cell may still carry
			// one from a clickable entry.
			viewHolder.container.setOnClickListener(null);
			viewHolder.image.setOnClickListener(null);
		} else {
			viewHolder.container.setOnClickListener(itemClickListener);
			viewHolder.image.setOnClickListener(itemClickListener);
		}
		// Both clickable views carry the entry's aid as their tag for itemClickListener.
		viewHolder.container.setTag(items.get(position).aid);
		viewHolder.image.setTag(items.get(position).aid);
		// Records the wanted url before loading, so a late callback from an earlier binding of
		// this recycled cell is ignored.
		viewHolder.icon = items.get(position).icon;
		RenvilinApplication.getInstance().getImageLoader().loadImage(items.get(position).icon, new GridImageCallback(this, viewHolder), imageSize);
		viewHolder.name.setText(TimeUtil.timeAgo(items.get(position).time));
		viewHolder.description.setText(items.get(position).message);
		return convertView;
	}
}
