/*
 * Serves a fixed list of BaseFragment pages to a FragmentPagerAdapter by index. getItem returns
 * the instance already in the list rather than creating one, and getFragment gives callers the
 * same instance directly.
 */
package com.renvilin.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvilin.android.BaseFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragments;
	
	public TabPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	public BaseFragment getFragment(int location) {
		return this.fragments.get(location);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this.getFragment(position);
	}
	
	@Override
    public int getItemPosition(Object object) {
        // Delegates unchanged to the superclass, which by default keeps pages at their positions
        // when the adapter is refreshed.
        return super.getItemPosition(object);
    }

}
