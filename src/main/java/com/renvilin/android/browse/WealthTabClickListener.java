/*
 * Click handler exposed through UserFragment.wealthTabListener: it switches that fragment's tab
 * host to the wealth tab.
 */
package com.renvilin.android.browse;

import android.view.View;

public class WealthTabClickListener implements android.view.View.OnClickListener {
	final UserFragment userFragment;

    WealthTabClickListener(UserFragment uf) {
	userFragment = uf;
}
	
	@Override
	public void onClick(View v) {
        userFragment.tabHost.setCurrentTabByTag("user_wealth");
	}

}
