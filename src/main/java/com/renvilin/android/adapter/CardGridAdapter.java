/*
 * Supplies grid cells for a list of AppUser entries. Each cell is inflated once, given a shared
 * fixed size, and keeps its child views in a CardViewHolder reached through a weak reference
 * stored as the view's tag. On each bind the user id is set as the tag on the image, name and
 * level views, so the one click listener passed in can tell which user was tapped. The avatar is
 * requested from the application's image loader with a CardImageCallback, which draws only if the
 * holder still holds that avatar url.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.AppUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CardGridAdapter extends BaseAdapter {

    private ArrayList<AppUser> items = new ArrayList<AppUser>();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int imageWidth;
    private AbsListView.LayoutParams layoutParams;

    public CardGridAdapter(LayoutInflater inflater, ArrayList<AppUser> items, View.OnClickListener clickListener) {
        this.inflater = inflater;
        this.items = items;
        this.clickListener = clickListener;

        // Width hint sent with every avatar request: half the screen width, so 1080 px gives 540.
        imageWidth = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2;

        int layoutWidth = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 3;
        int layoutheight = (int) (RenvilinApplication.getInstance().getDeviceHelper().screenHeight / 4.5);
        // Every inflated cell gets this one params object. On a 1080 x 1920 screen a cell is 360 x
        // 426 px, because 1920 / 4.5 = 426.67 and the int cast truncates it.
        layoutParams = new AbsListView.LayoutParams(layoutWidth, layoutheight);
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
        CardViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.star_grid_item, null);
            convertView.setLayoutParams(layoutParams);

            viewHolder = new CardViewHolder(this);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.star_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.star_name);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.star_level);

            convertView.setTag(new WeakReference<CardViewHolder>(viewHolder));

            viewHolder.image.setOnClickListener(clickListener);
            viewHolder.title.setOnClickListener(clickListener);
            viewHolder.subtitle.setOnClickListener(clickListener);
        } else {
            // The holder is held only weakly. If it has been collected, the cell is rebuilt by
            // calling getView again with no view to convert.
            viewHolder = (CardViewHolder) ((WeakReference<?>) convertView.getTag()).get();
            if (viewHolder == null) {
                return getView(pos, null, parent);
            }
        }
        viewHolder.image.setTag(items.get(pos).userId);
        viewHolder.title.setTag(items.get(pos).userId);
        viewHolder.subtitle.setTag(items.get(pos).userId);

        // Stored before the load request because the callback may fire after this cell has been
        // rebound; it draws only while this url is still the holder's avatar.
        viewHolder.avatar = items.get(pos).avatar;
        RenvilinApplication.getInstance().getImageLoader()
                .loadImage(items.get(pos).avatar, new CardImageCallback(this, viewHolder), imageWidth);
        viewHolder.title.setText(items.get(pos).name);
        viewHolder.subtitle.setText(items.get(pos).level);

        return convertView;
    }
}
