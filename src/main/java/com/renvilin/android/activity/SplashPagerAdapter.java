/*
 * Pager adapter over a fixed list of splash fragments: getCount and getItem read straight from the
 * list passed in.
 */
package com.renvilin.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class SplashPagerAdapter extends FragmentPagerAdapter {
	final RenvilinSplashActivity activity;
	private List<Fragment> fragments;

	/**
	 * The raw List is assigned to a List<Fragment> field, so a non-Fragment element fails only
	 * when getItem returns it.
	 */
	public SplashPagerAdapter(RenvilinSplashActivity activity,
			FragmentManager fm, List fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for positions it has not yet created and stores the
		// result in the FragmentManager. The position must be below getCount().
		return fragments.get(position);
	}
}
