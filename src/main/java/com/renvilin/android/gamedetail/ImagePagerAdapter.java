/*
 * Pager adapter that makes one ImagePagerFragment per cover in the data source reached through the
 * host fragment. The page count and each page's data are read from that list at call time, so the
 * list must not shrink while the pager is showing it.
 */
package com.renvilin.android.gamedetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvilin.android.vo.CoverImage;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

class ImagePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    final GameOverviewFragment host;

    public ImagePagerAdapter(GameOverviewFragment overviewFragment, FragmentManager fm) {
        super(fm);
        host = overviewFragment;
    }

    @Override
    public int getCount() {
        // The count is read live from the cover list, so it changes whenever that list changes.
        return host.host.getCovers().size();
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<CoverImage> images = host.host.getCovers();
        // The HD image is passed as url, which is the one the page loads, and the plain image as
        // urlBig. A page counts as a video when its video string is non-empty.
        return ImagePagerFragment.newInstance(images.get(position).imageHd, images.get(position).image, position, !images.get(position).video.equals(""));
    }

    @Override
    public int getIconResId(int index) {
        // Returning 0 means no icon resource for any page.
        return 0;
    }
}
