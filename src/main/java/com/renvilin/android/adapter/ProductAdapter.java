/*
 * Binds a list of Comment entries to rows that show the author's avatar, name and relative time,
 * plus either a star rating or the comment text. Each row's holder is stored through a
 * WeakReference tag and rebuilt if it has been collected. On every bind the avatar and name views
 * are tagged with the user id for the shared click listener. The avatar is requested with a
 * ProductImageCallback, which draws only if the holder's avatar url still matches.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.Comment;
import com.renvilin.common.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    private ArrayList<Comment> items = new ArrayList<Comment>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int imageWidth;

    public ProductAdapter(LayoutInflater inflater, ArrayList<Comment> items, View.OnClickListener clickListener) {
        this.inflater = inflater;
        this.items = items;
        this.clickListener = clickListener;

        imageWidth = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false lets the layout's own size
            // attributes apply without adding the row to the list.
            convertView = inflater.inflate(R.layout.product_list_item, parent, false);
            viewHolder = new ProductViewHolder(this);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.user_image);

            viewHolder.title = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.date_time);
            viewHolder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.rating_layout);
            viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.rating);
            viewHolder.ratingLabel = (TextView) convertView.findViewById(R.id.rating_label);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(new WeakReference<ProductViewHolder>(viewHolder));
        } else {
            viewHolder = (ProductViewHolder) ((WeakReference<?>) convertView.getTag()).get();
            if (viewHolder == null) {
                return getView(pos, null, parent);
            }
        }

        viewHolder.avatar = items.get(pos).avatar;
        RenvilinApplication.getInstance().getImageLoader()
                .loadImage(items.get(pos).avatar, new ProductImageCallback(this, viewHolder), imageWidth);
        viewHolder.image.setTag(items.get(pos).userId);
        viewHolder.image.setOnClickListener(clickListener);

        viewHolder.title.setTag(items.get(pos).userId);
        viewHolder.title.setOnClickListener(clickListener);
        viewHolder.title.setText(items.get(pos).name);

        viewHolder.time.setText(TimeUtil.timeAgo(items.get(pos).time));

        // A non-zero score shows the rating block and hides the text, while zero does the reverse.
        // A score of 3.7 is cast to int and shown as 3 stars.
        if (items.get(pos).score != 0) {
            viewHolder.ratingLabel.setText(inflater.getContext().getResources().getString(R.string.rat_red_label));

            viewHolder.ratingBar.setRating((int) items.get(pos).score);
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.ratingLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.ratingLayout.setVisibility(View.GONE);
        }

        // The text is set in both branches, even when it is hidden, so a reused row never keeps an
        // earlier comment's content.
        viewHolder.subtitle.setText(items.get(pos).content);

        return convertView;
    }
}
