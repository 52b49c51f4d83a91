/*
 * Pager adapter over a fixed list of prebuilt views. Each page is the view at its position; it is
 * added to the pager when instantiated and removed when destroyed.
 */
package com.renvilin.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View collection, final int position) {
		((ViewPager) collection).addView(views.get(position), 0);
		// The view itself is the page key, and isViewFromObject matches it by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
