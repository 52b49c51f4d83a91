/*
 * Moves the browse pager to page 0 or 1 when the gallery or recommend tab is checked; other ids
 * leave it as it is.
 */
package com.renvilin.android.browse;

import android.widget.RadioGroup;

import com.renvilin.android.R;

class PagerRadioListener implements RadioGroup.OnCheckedChangeListener {

	final BrowsePagerFragment fragment;

	PagerRadioListener(BrowsePagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.tab_gamegallery:
			// The page indexes match the order BrowsePagerFragment adds its child fragments.
			fragment.pager.setCurrentItem(0);
			break;
		case R.id.tab_recommend:
			fragment.pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
