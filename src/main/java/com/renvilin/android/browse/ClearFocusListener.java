/*
 * Click handler set on the search page's root view. A tap on the page outside the input hides the
 * soft keyboard and removes focus from the search field, so the cursor and keyboard both go away.
 */
package com.renvilin.android.browse;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearFocusListener implements View.OnClickListener {
final SearchFragment searchFragment;
	
	ClearFocusListener(SearchFragment sf) {
		searchFragment = sf;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) searchFragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchFragment.searchInput.getWindowToken(), 0);
     	searchFragment.searchInput.clearFocus();
	}

}
