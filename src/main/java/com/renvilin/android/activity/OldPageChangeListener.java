/*
 * Keeps the old player in step with the ViewPager. On each page selection it pauses playback,
 * records the new index and tells that page to show itself.
 */
package com.renvilin.android.activity;

import android.support.v4.view.ViewPager;

import com.renvilin.android.ui.PlayerPage;

class OldPageChangeListener implements ViewPager.OnPageChangeListener {
	final RenvilinVideoPlayerOld old;

	OldPageChangeListener(RenvilinVideoPlayerOld old) {
		this.old = old;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// mediaPlayer is used without a null check, so it must exist before any page is selected.
		// Every entry in fragments must be a PlayerPage, or the cast throws.
		old.mediaPlayer.pause();
		old.pageIndex = position;
		((PlayerPage) old.fragments.get(position)).show();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
