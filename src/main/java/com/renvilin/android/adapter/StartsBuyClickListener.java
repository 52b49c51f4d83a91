/*
 * Acts on a buy button tap using the aid and package name stored on the button. An aid with no dot
 * is treated as an item id: if its package is installed, the item's detail opens, and otherwise a
 * download is requested. An aid containing a dot is passed to the app manager as the package to
 * launch.
 */
package com.renvilin.android.adapter;

import android.view.View;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.AppManager;

class StartsBuyClickListener implements View.OnClickListener {

	final StartsAdapter adapter;

	StartsBuyClickListener(StartsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		String aid = v.getTag(R.id.buy_tag).toString();
		if (aid.indexOf(".") == -1) {
			String packageName = v.getTag(R.id.buy_package).toString();
			if (AppManager.isPackageInstalled(v.getContext(), packageName)) {
				RenvilinApplication.getInstance().showDefaultGameDetail(aid);
			} else {
				DataManager.getInstance().requestDownload(RenvilinApplication.getInstance().currentActivity, aid, false,
				        false);
			}
		} else {
			RenvilinApplication.getInstance().getAppManager()
			        .launchApp(RenvilinApplication.getInstance().currentActivity, aid, "");
		}
	}

}
