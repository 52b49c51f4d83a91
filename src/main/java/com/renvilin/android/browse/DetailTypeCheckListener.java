/*
 * Maps the three sort tabs on the game-list page to list indexes 0, 1 and 2 of the current
 * category, and gives the tab group a matching background.
 */
package com.renvilin.android.browse;

import android.widget.RadioGroup;

import com.renvilin.android.R;

class DetailTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

	final CategoryFragment fragment;

	DetailTypeCheckListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Checks are ignored while no category is open; handleBack relies on this when it checks
		// the hot tab as it leaves.
		if (!fragment.currentUrl.equals("")) {
			// Scrolls to the top first, so the new list is not shown at the old position.
			fragment.gridView.setSelectionToTop();
			switch (arg1) {
			case R.id.type_hot: {
				fragment.selectDetail(fragment.currentUrl, 0);
				// Set after selectDetail, so this background replaces the one selectDetail
				// applies.
				fragment.tabGroup
						.setBackgroundResource(R.drawable.ico_ph_img_tclty);
				break;
			}
			case R.id.type_score: {
				fragment.selectDetail(fragment.currentUrl, 1);
				fragment.tabGroup
						.setBackgroundResource(R.drawable.ico_ranking_img_smlbg);
				break;
			}
			case R.id.type_download: {
				fragment.selectDetail(fragment.currentUrl, 2);
				fragment.tabGroup
						.setBackgroundResource(R.drawable.ico_new_img_bgsmlbt);
				break;
			}
			default:
				break;
			}
		}
	}
}
