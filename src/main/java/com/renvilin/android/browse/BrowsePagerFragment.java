/*
 * Hosts two child fragments, a game gallery and a recommendations page, in a ViewPager. The pager
 * is kept in step with a radio tab group in both directions. PagerRadioListener moves the pager
 * when a tab is checked, and PageChangeListener checks the matching tab when the user swipes.
 * loadData forwards to both child pages.
 */
package com.renvilin.android.browse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.adapter.TabPagerAdapter;
import com.renvilin.android.gamedetail.GameGalleryFragment;
import com.renvilin.android.gamedetail.GameRecommendFragment;

import java.util.ArrayList;

public class BrowsePagerFragment extends BaseFragment {
	private static String TAG = BrowsePagerFragment.class.getName();
	/**
	 * Index 0 is the gallery and index 1 the recommendations page; the tab listeners rely on this
	 * order.
	 */
	private ArrayList<BaseFragment> pages;
	/**
	 * Package-visible so PagerRadioListener can move it.
	 */
	ViewPager pager;
	/**
	 * Package-visible so PageChangeListener can check tabs on it.
	 */
	RadioGroup tabGroup;

	@Override
	public void loadData() {
		Log.i(TAG, ".notifyShowView()");
		// pages is created only in onCreateView, so loadData must not run before the view exists.
		pages.get(0).loadData();
		pages.get(1).loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 准备多个界面
		BaseFragment gameFragment = new GameGalleryFragment();
		BaseFragment recommendFragment = new GameRecommendFragment();
		pages = new ArrayList<BaseFragment>();
		pages.add(gameFragment);
		pages.add(recommendFragment);
		// 准备切换主界面
		View view = inflater.inflate(R.layout.browsetabs_layout, container,
				false);
		tabGroup = (RadioGroup) view.findViewById(R.id.tabs_rg);
		tabGroup.setOnCheckedChangeListener(new PagerRadioListener(this));

		pager = (ViewPager) view.findViewById(R.id.vp_pager);
		TabPagerAdapter vpAdapter = new TabPagerAdapter(
				getChildFragmentManager(), pages);
		pager.setAdapter(vpAdapter);
		// Starts on the gallery page.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		return view;
	}
}
