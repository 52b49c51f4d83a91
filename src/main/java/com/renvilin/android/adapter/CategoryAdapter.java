/*
 * Fills a category grid: each category becomes a recycled category_item view whose name is set
 * directly and whose icon is loaded asynchronously through the app's image loader at a third of
 * the screen width.
 */
package com.renvilin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.Category;

import java.util.ArrayList;

/**
 * Grid of categories: icon and name. Each item view is tagged with its category key (url), which
 * CategoryItemClickListener sends as the category request.
 */
public class CategoryAdapter extends BaseAdapter {

    private ArrayList<Category> categories = new ArrayList<Category>();
    private int imageSize;

    public CategoryAdapter() {
        // Requested icon size is one third of the screen width, e.g. 360 px on a 1080 px wide
        // screen.
        imageSize = RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 3;
    }

    public void setCategories(ArrayList<Category> categories) {
        // The list itself is kept, not copied, so later changes to it need another
        // notifyDataSetChanged.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int pos) {
        return categories.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        }
        Category category = categories.get(pos);
        ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
        // Clears any bitmap a recycled view still shows from an earlier position before the new
        // load arrives.
        icon.setImageBitmap(null);
        // Records on the icon the URL it now waits for, so the view itself carries which image
        // belongs to it.
        icon.setTag(category.icon);
        RenvilinApplication.getInstance().getImageLoader()
                .loadImage(category.icon, new ImageViewCallback(this, icon), imageSize);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.name);
        convertView.setTag(category.url);
        return convertView;
    }

}
