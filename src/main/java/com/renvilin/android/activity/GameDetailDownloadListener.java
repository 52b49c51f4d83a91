package com.renvilin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;

class GameDetailDownloadListener implements View.OnClickListener {

    GameDetailDownloadListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    final GameDetailActivity activity;

    @Override
    public void onClick(View v) {
        boolean isComeFromDownload = this.activity.getIntent().getBooleanExtra("isComeFromDownload", false);
        String url = v.getTag().toString();
        Bundle bundle;
        // A tag without a dot is passed to requestDownload as is. A tag with a dot is the package
        // of an installed game: it is opened first, and the request then uses gameDetail.appId.
        if (url.indexOf(".") == -1) {
            // When opened from downloads, this returns result 1001 with the incoming download_url
            // plus logo and title instead of downloading. It expects those extras on the launching
            // intent.
            if (isComeFromDownload) {
                Intent intent = this.activity.getIntent();
                bundle = new Bundle();
                bundle.putString("download_url", intent.getExtras().getString("download_url"));
                bundle.putString("apk_logo", this.activity.gameDetail.icon);
                bundle.putString("title_name", this.activity.gameDetail.name);
                intent.putExtras(bundle);
                this.activity.setResult(1001, intent);
                this.activity.finish();
                return;
            }
            DataManager.getInstance().requestDownload(this.activity, url, false, false);
            return;
        }
        RenvilinApplication.getInstance().getAppManager().launchApp(this.activity, url, "");
        DataManager.getInstance().requestDownload(this.activity, this.activity.gameDetail.appId, false, true);
    }
}
