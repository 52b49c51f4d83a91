/*
 * Opens the game detail in the app's current activity for the id under the tag_first key, which
 * UserGameAdapter sets on each row; it throws when currentActivity is null.
 */
package com.renvilin.android.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;

class GameDetailClickListener implements OnClickListener {

	final UserGameAdapter adapter;

	GameDetailClickListener(UserGameAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		RenvilinApplication.getInstance().showDefaultGameDetail(view.getTag(R.id.tag_first).toString());
	}
}
