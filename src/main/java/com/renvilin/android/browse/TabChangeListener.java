/*
 * Tab-switch handler for UserFragment's tab host: it maps the tags "user_front", "user_wealth" and
 * "user_game" to setTabBackground positions 0, 1 and 2.
 */
package com.renvilin.android.browse;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
final UserFragment userFragment;
	
	TabChangeListener(UserFragment uf) {
		userFragment = uf;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId == "user_front") {
			userFragment.setTabBackground(0);
		} else if (tabId == "user_wealth") {
			userFragment.setTabBackground(1);
		} else if (tabId == "user_game") {
			userFragment.setTabBackground(2);
		}
	}

}
