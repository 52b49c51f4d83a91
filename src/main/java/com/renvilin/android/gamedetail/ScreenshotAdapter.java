/*
 * Adapter for the horizontal screenshot list, with each row's data read live from the host's cover
 * list. Each row is a newly inflated cover item scaled to the host's fixed row height. A video
 * cover shows the play image, and the screenshot itself is loaded asynchronously into the view's
 * background, so the play image stays on top.
 */
package com.renvilin.android.gamedetail;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.vo.CoverImage;

import java.util.ArrayList;

/**
 * Feeds one cover view per screenshot in the host's cover list.
 */
class ScreenshotAdapter extends BaseAdapter {
    final GameOverviewFragment host;

    ScreenshotAdapter(GameOverviewFragment host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // The count and the items come straight from the cover list at each call, so changes to
        // the list show up after notifyDataSetChanged.
        return host.host.getCovers().size();
    }

    @Override
    public Object getItem(int position) {
        return host.host.getCovers().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // convertView is not reused; every call inflates a fresh row, so the rows hold no state
        // from earlier positions.
        final View layout = layoutInflater.inflate(R.layout.layout_cover_item, null);
        ImageView bg = (ImageView) layout.findViewById(R.id.iv_cover_bg);
        ArrayList<CoverImage> images = host.host.getCovers();
        // An empty video string means a still screenshot, so any foreground image is cleared.
        // Otherwise the play image is set as the foreground over the background screenshot.
        if (images.get(position).video.length() == 0) {
            bg.setImageBitmap(null);
        } else {
            bg.setImageResource(R.drawable.img_play_bg);
        }
        // Scales the cover to the fixed row height while keeping its aspect ratio, e.g. 480x800
        // with horiListHeight 200 gives 120 px wide. height must be non-zero.
        int imgWidth = (int) ((float) images.get(position).width / images.get(position).height * host.horiListHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, host.horiListHeight);
        params.setMargins(5, 0, 5, 0);
        params.gravity = Gravity.CENTER;
        bg.setLayoutParams(params);
        // CENTER draws the play image at its own size in the middle of the cover instead of
        // stretching it to the computed width.
        bg.setScaleType(ImageView.ScaleType.CENTER);
        // The loaded bitmap is set as the background, so it fills the view's computed size while
        // the play image stays in front.
        RenvilinApplication.getInstance().getImageLoader().loadImage(images.get(position).imageHd, new BackgroundImageCallback(this, bg), 0);
        return layout;
    }
}
