/*
 * Builds cards for a staggered grid from StartsItem entries given through setItems, which also
 * refreshes the grid. Each card has a cover sized to the column width and the item's aspect ratio,
 * a header with icon, name, hot value and category, an optional row of four avatar thumbnails with
 * a score line, and a buy button. Views are cached in a StartsViewHolder held through a
 * weak-reference tag. On reuse all bitmaps are cleared first, and each image request gets its own
 * callback that draws only if the holder still stores the same url.
 */
package com.renvilin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.StartsItem;
import com.renvilin.common.tools.AsyncImageLoader;
import com.origamilabs.library.views.StaggeredGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StartsAdapter extends BaseAdapter {

    /**
     * Fetched from the application once, when the adapter is created, and used for every image
     * request.
     */
    AsyncImageLoader imageLoader = RenvilinApplication.getInstance().getImageLoader();

    private List<StartsItem> items = new ArrayList<StartsItem>();
    /**
     * Both listeners are shared by every card and read what to act on from the tapped view's tags.
     */
    private TagClickListener itemClickListener = new TagClickListener(this);
    private StartsBuyClickListener buyClickListener = new StartsBuyClickListener(this);
    private int imageSize;

    public StartsAdapter() {
        this.imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;
    }

    // Index at which the name reaches the given width, counting single-byte characters as half width;
    // the full length if it never does.
    public static int truncateIndex(String name, double len) {
        // Each character's width is judged by its byte count in the platform default charset: one
        // byte counts 0.5 and more counts 1. With len 5, "abcdefghijk" reaches 5.0 at its tenth
        // character and returns 10, while "abc" never reaches it and returns its length, 3.
        int index = name.length();
        double curlen = 0;
        char[] ln = name.toCharArray();
        for (int i = 0; i < ln.length; ++i) {
            if (("" + ln[i]).getBytes().length == 1) {
                curlen += 0.5;
            } else {
                curlen += 1;
            }
            if (curlen >= len) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    /**
     * Keeps the given list itself as the data source, then redraws the grid.
     */
    public void setItems(List<StartsItem> item) {
        this.items = item;
        notifyDataSetChanged();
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
        StartsViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.starts_item, null);

            holder = new StartsViewHolder(this);
            holder.cover = (ImageView) convertView.findViewById(R.id.starts_cover);
            holder.badge = (ImageView) convertView.findViewById(R.id.badge);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.header);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.shortTitle = (TextView) convertView.findViewById(R.id.title_short);
            holder.longTitle = (TextView) convertView.findViewById(R.id.title_long);
            holder.hotText = (TextView) convertView.findViewById(R.id.hot_text);
            holder.category = (TextView) convertView.findViewById(R.id.hot_category);
            holder.thumb1 = (ImageView) convertView.findViewById(R.id.thumbs_1);
            holder.thumb2 = (ImageView) convertView.findViewById(R.id.thumbs_2);
            holder.thumb3 = (ImageView) convertView.findViewById(R.id.thumbs_3);
            holder.thumb4 = (ImageView) convertView.findViewById(R.id.thumbs_4);
            holder.thumbsLayout = (LinearLayout) convertView.findViewById(R.id.thumbs_layout);
            holder.scoreText = (TextView) convertView.findViewById(R.id.starts_score);
            holder.buyButton = (Button) convertView.findViewById(R.id.buy_button);

            ((RelativeLayout) holder.cover.getParent())
                    .setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
            holder.clickArea.setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
            holder.buyButton.setOnClickListener(buyClickListener);

            convertView.setTag(new WeakReference<StartsViewHolder>(holder));
        } else {
            holder = (StartsViewHolder) ((WeakReference<?>) convertView.getTag()).get();
            if (holder == null) {
                return getView(pos, null, parent);
            }

            // Clears every image before rebinding, so a reused card shows no bitmaps from its
            // previous item until its own loads arrive.
            holder.cover.setImageBitmap(null);
            holder.icon.setImageBitmap(null);
            holder.thumb1.setImageBitmap(null);
            holder.thumb2.setImageBitmap(null);
            holder.thumb3.setImageBitmap(null);
            holder.thumb4.setImageBitmap(null);
        }

        StartsItem starInfo = this.items.get(pos);

        // The parent is cast to StaggeredGridView, so this adapter only binds inside one.
        StaggeredGridView grid = (StaggeredGridView) parent;
        int gridItemWidth = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / grid.getColumnCount();
        // Column width is the inner width divided by the column count, e.g. (720 - 10 - 10) / 2 =
        // 350. The height keeps the item's aspect ratio, so a 400 x 600 item gives 350 / (400 /
        // 600.0) = 525.
        int gridItemHeight = (int) (gridItemWidth / ((double) starInfo.width / starInfo.height));

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        // The cover may have no params yet. Otherwise the existing object is resized in place.
        if (coverParams == null) {
            coverParams = new RelativeLayout.LayoutParams(gridItemWidth, gridItemHeight);
        } else {
            coverParams.width = gridItemWidth;
            coverParams.height = gridItemHeight;
        }
        holder.cover.setLayoutParams(coverParams);

        // Stored before the request so StartsCoverCallback ignores a load that finishes after the
        // card is rebound.
        holder.coverUrl = starInfo.cover;
        imageLoader.loadImage(starInfo.cover, new StartsCoverCallback(this, holder), gridItemWidth);

        // The cover's RelativeLayout parent gets the same size. Its params are cast to
        // LinearLayout.LayoutParams and edited in place.
        RelativeLayout coverParentLayout = (RelativeLayout) holder.cover.getParent();
        LinearLayout.LayoutParams coverLayoutParams = (LinearLayout.LayoutParams) coverParentLayout.getLayoutParams();
        coverLayoutParams.width = gridItemWidth;
        coverLayoutParams.height = gridItemHeight;
        coverParentLayout.setLayoutParams(coverLayoutParams);

        ((RelativeLayout) holder.cover.getParent()).setTag(starInfo.aid);
        // Both the cover area and the header carry the aid for the application's tag click
        // listener.
        holder.clickArea.setTag(starInfo.aid);

        // header
        holder.iconUrl = starInfo.icon;
        imageLoader.loadImage(starInfo.icon, new StartsThumbCallback(this, holder), this.imageSize);

        // compute the length of name string as long or short
        int size = truncateIndex(starInfo.name, 5);
        // A name that reaches width 5 before its last character uses the long title view;
        // otherwise the short one is used. The unused view is emptied and hidden. E.g.
        // "abcdefghijk" (index 10 of 11) is long and "abcdefghij" (10 of 10) is short.
        if (size < starInfo.name.length()) {
            holder.shortTitle.setText("");
            holder.shortTitle.setVisibility(View.GONE);
            holder.longTitle.setVisibility(View.VISIBLE);
            holder.longTitle.setText(starInfo.name);
        } else {
            holder.shortTitle.setText(starInfo.name);
            holder.longTitle.setText("");
            holder.shortTitle.setVisibility(View.VISIBLE);
            holder.longTitle.setVisibility(View.GONE);
        }

        Drawable star = RenvilinApplication.getLevelIcon(starInfo.hot, context);
        holder.hotText.setCompoundDrawables(star, null, null, null);
        holder.hotText.setText(starInfo.hot + context.getString(R.string.hot_suffix));

        holder.category.setText(starInfo.category);

        // Thumbnails and the score line appear only with at least four avatars and a positive
        // scoreNum. Only the first four avatars are used.
        if (starInfo.avatars.size() < 4 || starInfo.scoreNum <= 0) {
            holder.thumbsLayout.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.GONE);
        } else {
            holder.thumb1.setTag(starInfo.avatars.get(0).userId);
            holder.thumb1.setOnClickListener(this.itemClickListener);
            holder.thumb1Url = starInfo.avatars.get(0).avatar;
            imageLoader.loadImage(starInfo.avatars.get(0).avatar, new StartsThumb1Callback(this, holder), imageSize);

            holder.thumb2.setTag(starInfo.avatars.get(1).userId);
            holder.thumb2.setOnClickListener(this.itemClickListener);
            holder.thumb2Url = starInfo.avatars.get(1).avatar;
            imageLoader.loadImage(starInfo.avatars.get(1).avatar, new StartsThumb2Callback(this, holder), imageSize);

            holder.thumb3.setTag(starInfo.avatars.get(2).userId);
            holder.thumb3.setOnClickListener(this.itemClickListener);
            holder.thumb3Url = starInfo.avatars.get(2).avatar;
            imageLoader.loadImage(starInfo.avatars.get(2).avatar, new StartsThumb3Callback(this, holder), imageSize);

            holder.thumb4.setTag(starInfo.avatars.get(3).userId);
            holder.thumb4.setOnClickListener(this.itemClickListener);
            holder.thumb4Url = starInfo.avatars.get(3).avatar;
            imageLoader.loadImage(starInfo.avatars.get(3).avatar, new StartsThumb4Callback(this, holder), imageSize);

            holder.thumbsLayout.setVisibility(View.VISIBLE);
            String starLevel;
            // Only exactly 5.0, 4.5 and 4.0 get their own wording. Any other level, such as 4.2,
            // falls to the last string.
            if (starInfo.starsLevel == 5.0f) {
                starLevel = context.getString(R.string.five_stars1);
            } else if (starInfo.starsLevel == 4.5f) {
                starLevel = context.getString(R.string.extra_five1);
            } else if (starInfo.starsLevel == 4.0f) {
                starLevel = context.getString(R.string.five_stars2);
            } else {
                starLevel = context.getString(R.string.extra_five0);
            }

            String scoreStr;
            // Levels of 4 and above use a format taking the count and the level text, which is
            // then colored red. Below 4, the format takes the count alone.
            if (starInfo.starsLevel >= 4f) {
                scoreStr = String.format(context.getString(R.string.co_shengtuan), starInfo.scoreNum, starLevel);
            } else {
                scoreStr = String.format(context.getString(R.string.co_shengtuan1), starInfo.scoreNum);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(scoreStr);
            if (starInfo.starsLevel >= 4.0f) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                // start and end hold the same index, so the span runs from the last occurrence of
                // the level text for its length. If that text starts at 6 and is 3 characters
                // long, the span covers 6 to 9.
                int start = scoreStr.lastIndexOf(starLevel);
                int end = scoreStr.lastIndexOf(starLevel);
                builder.setSpan(colorSpan, start, end + starLevel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.scoreText.setText(builder);
            holder.scoreText.setVisibility(View.VISIBLE);
        }

        // The button shows the formatted download count and carries the aid and package name under
        // separate tag keys for StartsBuyClickListener.
        holder.buyButton.setText(RenvilinApplication.formatCount(context, starInfo.downNum));
        holder.buyButton.setTag(R.id.buy_tag, starInfo.aid);
        holder.buyButton.setTag(R.id.buy_package, starInfo.packageName);

        return convertView;
    }

}
