/*
 * List adapter for the user's games, filled through setGames. Each row shows an icon read from the
 * game's icon file, the name, and a rating with its level badge. The row also has three buttons
 * whose tags carry what their listeners read. Listeners are created once and attached when a row
 * is first inflated, and tags are rewritten on every bind, so each click sees the game now shown.
 * Clicking the row itself opens the game detail through GameDetailClickListener.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.UserGame;
import com.renvilin.common.tools.BitmapUtil;
import com.renvilin.common.utils.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserGameAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<UserGame> games;
	private GameDetailClickListener gameClickListener;
	private OnClickListener itemClickListener;
	private PackageClickListener packageListener;
	private DownloadClickListener downloadListener;

	public UserGameAdapter(LayoutInflater inflater, OnClickListener itemClickListener) {
		this.inflater = inflater;
		this.itemClickListener = itemClickListener;
		initListeners();
	}

	private void initListeners() {
		gameClickListener = new GameDetailClickListener(this);
		downloadListener = new DownloadClickListener(this);
		packageListener = new PackageClickListener(this);
	}

	/**
	 * The old list is cleared before the swap, so a caller still holding it sees it emptied.
	 * Passing the list already held empties it. The new list is kept by reference.
	 */
	public void setGames(ArrayList<UserGame> games) {
		if (this.games != null) {
			this.games.clear();
		}
		this.games = games;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// games is null until setGames runs, so setGames must be called before the adapter is
		// shown.
		return games.size();
	}

	@Override
	public Object getItem(int index) {
		return games.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserGameViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.usergame_item, null);
			viewHolder = new UserGameViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.usergame_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.usergame_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.usergame_price);
			viewHolder.actionButton = (Button) convertView.findViewById(R.id.usergame_action);
			viewHolder.shareButton = (Button) convertView.findViewById(R.id.usergame_share);
			viewHolder.detailButton = (Button) convertView.findViewById(R.id.usergame_detail);
			// Listeners are fixed per inflated row; the per-game data reaches them only through
			// the tags set below.
			viewHolder.actionButton.setOnClickListener(downloadListener);
			viewHolder.shareButton.setOnClickListener(itemClickListener);
			viewHolder.detailButton.setOnClickListener(packageListener);
			convertView.setTag(new WeakReference<UserGameViewHolder>(viewHolder));
		} else {
			viewHolder = ((WeakReference<UserGameViewHolder>) convertView.getTag()).get();
			if (viewHolder == null) {
				return getView(position, null, parent);
			}
		}
		UserGame game = games.get(position);
		// The icon is read from its file on each bind, on the calling thread.
		byte[] data = FileUtil.readBytes(game.iconPath);
		viewHolder.icon.setImageDrawable(BitmapUtil.bytesToDrawable(data));
		viewHolder.title.setText(game.appName);
		viewHolder.price.setText(game.rating + parent.getContext().getString(R.string.play_points));
		// getLevelIcon sets the drawable's bounds, which setCompoundDrawables needs in order to
		// draw it.
		viewHolder.price.setCompoundDrawables(RenvilinApplication.getLevelIcon(game.rating, inflater.getContext()), null, null, null);
		// Rows that need an update show the share button at the detail button's width, tagged with aid.
		// The width is 0 before the first layout. Other rows hide the button and tag it "".
		if (game.needsUpdate) {
			viewHolder.shareButton.setWidth(viewHolder.detailButton.getWidth());
			viewHolder.shareButton.setTag(Integer.valueOf(game.aid));
			viewHolder.shareButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shareButton.setWidth(0);
			viewHolder.shareButton.setTag("");
			viewHolder.shareButton.setVisibility(View.GONE);
		}
		// DownloadClickListener reads these two keyed tags; it launches the package unless both
		// are empty strings.
		viewHolder.actionButton.setTag(R.id.tag_first, game.packageName);
		viewHolder.actionButton.setTag(R.id.tag_second, game.sourceDir);
		viewHolder.detailButton.setTag(game.packageName);
		// Stored as an Integer; GameDetailClickListener turns it back into a string with toString,
		// and showGameDetail parses it again.
		convertView.setTag(R.id.tag_first, Integer.valueOf(game.aid));
		convertView.setOnClickListener(gameClickListener);
		return convertView;
	}
}
