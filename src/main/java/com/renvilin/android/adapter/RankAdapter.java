/*
 * Fills a ranking list from RankItem entries supplied through updateData, which also picks the
 * metric each row shows: hot value with a level icon, star score, or download count. Rows keep
 * their views in a RankViewHolder reached through a weak-reference tag. The cover view is tagged
 * with the icon url, and RankImageCallback finds it by that tag in the ListView. Each bind also
 * checks whether the item's package is installed, then picks the buy or run icon and attaches a
 * new RankActionListener carrying that state.
 */
package com.renvilin.android.adapter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.RankItem;
import com.renvilin.common.tools.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

    /**
     * Log tag, also used by RankActionListener.
     */
    static final String TAG = RankAdapter.class.getName();

    private String sortType;
    private ArrayList<RankItem> rankItems = new ArrayList<RankItem>();
    /**
     * Package-visible so RankImageCallback can search it for the cover view tagged with a loaded
     * url.
     */
    ListView listView;
    private int imageSize;

    public RankAdapter(ListView listView) {
        this.listView = listView;

        imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
    }

    /**
     * Does not call notifyDataSetChanged. A null list keeps the current items, but the sort type
     * is still replaced.
     */
    public void updateData(String sortType, ArrayList<RankItem> newitems) {
        this.sortType = sortType;

        if (newitems != null) {
            this.rankItems = newitems;
        }
    }

    @Override
    public int getCount() {
        return this.rankItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.rankItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RankViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pay_rank_list_item, null);
            viewHolder = new RankViewHolder(this);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.rank_cover);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.hotText = (TextView) convertView.findViewById(R.id.hot);
            viewHolder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.scoreLayout);
            viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.rank_rating);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.rank_score);
            viewHolder.downText = (TextView) convertView.findViewById(R.id.downnum);
            viewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.action_download);
            convertView.setTag(new WeakReference<RankViewHolder>(viewHolder));
        } else {
            viewHolder = (RankViewHolder) ((WeakReference<?>) convertView.getTag()).get();
            if (viewHolder == null) {
                return getView(pos, null, parent);
            }
        }
        viewHolder.container.setTag(rankItems.get(pos).aid);
        viewHolder.container.setOnClickListener(RenvilinApplication.getInstance().tagClickListener);

        viewHolder.rank.setText("" + rankItems.get(pos).rank);
        int densityDpi = RenvilinApplication.getInstance().getDeviceHelper().densityDpi;
        // Only rank 100 gets the smaller text. Densities from xhdpi up use smaller sizes in both
        // cases, e.g. rank 100 on an xhdpi screen gets size 8 and rank 7 gets 9.
        if (rankItems.get(pos).rank == 100) {
            if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                viewHolder.rank.setTextSize(10);
            } else {
                viewHolder.rank.setTextSize(8);
            }
        } else {
            if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                viewHolder.rank.setTextSize(12);
            } else {
                viewHolder.rank.setTextSize(9);
            }
        }

        // The tag must equal the url passed to loadImage, since the callback looks the view up by
        // that exact value.
        viewHolder.cover.setTag(rankItems.get(pos).icon);
        RenvilinApplication.getInstance().getImageLoader()
                .loadImage(rankItems.get(pos).icon, new RankImageCallback(this), imageSize);
        viewHolder.name.setText(rankItems.get(pos).name);

        // If none of the three branches runs, the metric views keep whatever visibility a reused
        // row last had.
        if (sortType == "hot") {
            Drawable level = RenvilinApplication.getLevelIcon(rankItems.get(pos).hot, inflater.getContext());
            viewHolder.hotText.setCompoundDrawables(level, null, null, null);
            viewHolder.hotText.setText(rankItems.get(pos).hot + inflater.getContext().getString(R.string.hot_suffix));
            viewHolder.hotText.setVisibility(View.VISIBLE);
            viewHolder.scoreLayout.setVisibility(View.GONE);
            viewHolder.downText.setVisibility(View.GONE);
        } else if (sortType == "score") {
            viewHolder.ratingBar.setRating((int) rankItems.get(pos).stars);
            // A zero score is shown as "0". Any other float is appended in Java's float form, so
            // 4.5f gives "4.5" and 4.0f gives "4.0" before the score suffix.
            viewHolder.scoreText
                    .setText((rankItems.get(pos).stars == 0f ? "0" : rankItems.get(pos).stars)
                            + inflater.getContext().getString(R.string.score));
            viewHolder.hotText.setVisibility(View.GONE);
            viewHolder.scoreLayout.setVisibility(View.VISIBLE);
            viewHolder.downText.setVisibility(View.GONE);
        } else if (sortType == "downNums") {
            viewHolder.downText
                    .setText(" " + rankItems.get(pos).downNum + inflater.getContext().getString(R.string.download));
            viewHolder.hotText.setVisibility(View.GONE);
            viewHolder.scoreLayout.setVisibility(View.GONE);
            viewHolder.downText.setVisibility(View.VISIBLE);
        }

        // Installation is checked on every bind, so the icon and listener match the state at bind
        // time.
        boolean installed = AppManager.isPackageInstalled(parent.getContext(), rankItems.get(pos).packageName);
        if (!installed) {
            viewHolder.downloadButton.setImageResource(R.drawable.icon_buy);
        } else {
            viewHolder.downloadButton.setImageResource(R.drawable.icon_run);
        }

        viewHolder.downloadButton.setOnClickListener(new RankActionListener(this, rankItems.get(pos).aid,
                rankItems.get(pos).devVersion, rankItems.get(pos).packageName,
                installed));

        return convertView;
    }

}
