/*
 * Clear-icon handler: it empties the search text and, when results are visible, switches back to
 * the keyword page.
 */
package com.renvilin.android.browse;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
final SearchFragment searchFragment;
	
	ClearTextListener(SearchFragment sf) {
		searchFragment = sf;
	}

	@Override
	public void onClick(View v) {
		searchFragment.searchInput.setText("");
		searchFragment.closeResult();
	}

}
