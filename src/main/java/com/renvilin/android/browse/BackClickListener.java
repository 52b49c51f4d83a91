/*
 * Forwards a back-button click to the category fragment's handleBack, which returns from the game
 * list to the category grid.
 */
package com.renvilin.android.browse;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final CategoryFragment fragment;

	BackClickListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.handleBack();
	}
}
