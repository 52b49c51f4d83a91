package com.renvilin.android.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;

class DownloadClickListener implements OnClickListener {

	final UserGameAdapter adapter;

	DownloadClickListener(UserGameAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// These keyed tags are set in UserGameAdapter.getView. The game is launched unless both
		// are empty strings.
		String packageName = (String) view.getTag(R.id.tag_first);
		String url = (String) view.getTag(R.id.tag_second);
		if ((packageName != null || url != null) && !(packageName.equals("") && url.equals(""))) {
			RenvilinApplication.getInstance().getAppManager().launchApp(RenvilinApplication.getInstance().currentActivity, packageName, "");
		}
	}
}
