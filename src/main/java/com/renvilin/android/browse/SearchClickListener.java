/*
 * Search-button handler: it passes the current input text to SearchFragment.search, which
 * sanitizes it and ignores an empty result.
 */
package com.renvilin.android.browse;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final SearchFragment searchFragment;
	
	SearchClickListener(SearchFragment sf) {
		searchFragment = sf;
	}

	@Override
	public void onClick(View v) {
		searchFragment.search(searchFragment.searchInput.getText().toString());
	}

}
