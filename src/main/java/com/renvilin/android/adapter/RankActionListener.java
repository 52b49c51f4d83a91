/*
 * Handles a tap on a rank row's action button using values captured when the row was bound. If the
 * package was not installed at bind time, it asks DataManager to download the item id. Otherwise
 * it launches the package through the app manager. Both calls use the application's current
 * activity, and the choice follows the install state seen at the last bind.
 */
package com.renvilin.android.adapter;

import android.view.View;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.Logger;

class RankActionListener implements View.OnClickListener {

    final RankAdapter adapter;
    private int itemId;
    private int devVersion;
    private String packageName;
    private boolean installed;

    public RankActionListener(RankAdapter adapter, int itemId, int devVersion, String packageName, boolean installed) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.devVersion = devVersion;
        this.packageName = packageName;
        this.installed = installed;
    }

    @Override
    public void onClick(View view) {
        Logger.log(RankAdapter.TAG, "=>action:" + itemId + ", " + devVersion + ", " + packageName + ", " + installed);
        if (!installed) {
            DataManager.getInstance()
                    .requestDownload(RenvilinApplication.getInstance().currentActivity, "" + itemId, false, false);
        } else {
            RenvilinApplication.getInstance().getAppManager()
                    .launchApp(RenvilinApplication.getInstance().currentActivity, packageName, "");
        }

    }

}
