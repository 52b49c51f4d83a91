/*
 * List adapter that renders WealthEntry gold records as rows with an icon, a relative time and a
 * coloured sentence chosen by the entry type. Types 1 to 4 use fixed texts, types 5 and 6 name a
 * game, and any other type gets a fallback text. The "+" and gold amount are orange and a game
 * name is blue. Rows of types 5 and 6 carry the aid and open the game detail through the app's
 * shared tagClickListener. Every other row opens play-around through one MessageClickListener.
 */
package com.renvilin.android.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.WealthEntry;
import com.renvilin.common.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<WealthEntry> items;
	private int imageSize;
	/**
	 * One listener shared by every row that is not a score or comment entry.
	 */
	private MessageClickListener itemClickListener;

	public MessageAdapter(LayoutInflater inflater, ArrayList<WealthEntry> items) {
		this.inflater = inflater;
		this.items = items;
		this.itemClickListener = new MessageClickListener(this);
		// Half the screen width, passed to the image loader as the icon target size.
		this.imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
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
		MessageViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			viewHolder = new MessageViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.wealth_icon);
			viewHolder.time = (TextView) convertView.findViewById(R.id.wealth_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.wealth_content);
			// The holder is held weakly in the row's tag; if it is collected, getView rebuilds the
			// row.
			convertView.setTag(new WeakReference<MessageViewHolder>(viewHolder));
		} else {
			viewHolder = ((WeakReference<MessageViewHolder>) convertView.getTag()).get();
			if (viewHolder == null) {
				// A null convertView makes the recursive call inflate a fresh row.
				return getView(position, null, parent);
			}
		}
		// Set before loading so MessageImageCallback can skip a bitmap meant for an earlier
		// binding of this recycled row.
		viewHolder.iconUrl = items.get(position).icon;
		RenvilinApplication.getInstance().getImageLoader().loadImage(items.get(position).icon, new MessageImageCallback(this, viewHolder), imageSize);
		viewHolder.time.setText(TimeUtil.timeAgo(items.get(position).time));
		SpannableStringBuilder builder = null;
		switch (items.get(position).type) {
		case 1:
			String temp = "每天到访，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			// The orange span runs from the "+" to the end, covering the sign and the gold count.
			// For example, with 20 golds it covers the last three characters, "+20".
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.indexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		case 2:
			temp = "登录，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.indexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		case 3:
			temp = "连续10天登录，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.indexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		case 4:
			temp = "连续30天登录，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.indexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			break;
		case 5:
			temp = "给" + items.get(position).name + "评分，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			// Blue covers the game name, from index 1 just after the one-character lead to the
			// fixed text that follows. lastIndexOf keeps a "+" inside the name from moving the
			// orange span.
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorBlue), 1, temp.indexOf("评分"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.lastIndexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// tagClickListener reads this tag as the game id when the icon is clicked.
			viewHolder.icon.setTag(items.get(position).aid);// aid
			break;
		case 6:
			temp = "给" + items.get(position).name + "评论，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorBlue), 1, temp.indexOf("评论"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.lastIndexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.icon.setTag(items.get(position).aid);// aid
			break;
		default:
			temp = "未知操作，金币+" + items.get(position).golds;
			builder = new SpannableStringBuilder(temp);
			// The fallback text uses the same "+"-to-end orange span as the fixed types.
			builder.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), temp.lastIndexOf("+"), temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		}
		viewHolder.content.setText(builder);
		// score and comment entries open the game detail
		if (items.get(position).type == 6 || items.get(position).type == 5) {
			// The text's parent row also gets the aid tag, because tagClickListener reads the tag
			// of whichever view was clicked.
			viewHolder.icon.setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
			((LinearLayout) viewHolder.content.getParent()).setTag(items.get(position).aid);
			((LinearLayout) viewHolder.content.getParent()).setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
		} else {
			// Listeners are reassigned on every bind because a recycled row may still carry those
			// of another entry type.
			viewHolder.icon.setOnClickListener(itemClickListener);
			((LinearLayout) viewHolder.content.getParent()).setOnClickListener(itemClickListener);
		}
		return convertView;
	}
}
