/*
 * Binds UserActivity items into game_list_item rows. Row views are reused through a ViewHolder
 * kept behind a WeakReference in the view's tag. Each bind tags the icon with the item's aid and
 * records the icon url before starting an async image load at half the screen width.
 * BitmapCallback checks that url, so a row that has since been rebound ignores the late bitmap.
 * The row's click listener is chosen by item type.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilin.android.TagClickListener;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.browse.UserFragment;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.common.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<UserActivity> items;
	private int imageSize;
	
	private TagClickListener clickListener;
	private ToolbarClickListener actionListener;
	
	public GameListAdapter(LayoutInflater inf,
			ArrayList<UserActivity> list, TagClickListener listener) {
		inflater = inf;
		items = list;
		clickListener = listener;
		// 限制图片大小
		imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
		actionListener = new ToolbarClickListener(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_list_item, null);
			holder = new ViewHolder(this);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_game_root);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.game_list_title);
			holder.sizeText = (TextView) convertView.findViewById(R.id.game_list_size);
            holder.icon.setOnClickListener(clickListener);
			convertView.setTag(new WeakReference<ViewHolder>(holder));
		} else {
			holder = ((WeakReference<ViewHolder>) convertView.getTag()).get();
			if (holder == null) {
				// If the weakly held holder has been collected, the row is rebuilt from scratch by
				// recursing with no view to reuse.
				return getView(position, null, parent);
			}
		}
		holder.icon.setTag(items.get(position).aid);
		// Recorded before the load starts, so BitmapCallback can drop a result meant for the row's
		// previous item.
		holder.iconUrl = items.get(position).icon;
		RenvilinApplication.getInstance().getImageLoader().loadImage(items.get(position).icon, new BitmapCallback(this, holder), imageSize);
		
		holder.titleText.setText(TimeUtil.timeAgo(items.get(position).time));
		holder.sizeText.setText(items.get(position).message);
		// Types 1 to 3 tag the row with the aid and use the application's shared listener. Type 4
		// uses the toolbar listener and type 5 the wealth tab listener. Any other type keeps the
		// listener and tag left from the row's previous bind.
		switch (items.get(position).type) {
			case 1:
			case 2:
			case 3:
				holder.container.setTag(items.get(position).aid);
				holder.container.setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
				break;
			case 4:
				holder.container.setOnClickListener(actionListener);
				break;
			case 5:
				holder.container.setOnClickListener(UserFragment.wealthTabListener);
				break;
		}
		return convertView;
	}

}
