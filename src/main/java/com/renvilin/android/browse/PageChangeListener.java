/*
 * Keeps the browse tabs in step with swipes. Selecting page 0 checks the gallery tab and page 1
 * checks the recommend tab; scroll events are ignored.
 */
package com.renvilin.android.browse;

import android.support.v4.view.ViewPager;

import com.renvilin.android.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final BrowsePagerFragment fragment;

	PageChangeListener(BrowsePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			// Checking the tab fires PagerRadioListener, which asks the pager for the page it
			// already shows.
			fragment.tabGroup.check(R.id.tab_gamegallery);
			break;
		case 1:
			fragment.tabGroup.check(R.id.tab_recommend);
			break;
		default:
			break;
		}
	}
}
