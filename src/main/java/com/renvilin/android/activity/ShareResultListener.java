/*
 * Listener for the share-result screen: a click on a platform item finishes the activity with the
 * retry result code. It returns the chosen platform's index and the activity's shareResults array
 * as intent extras.
 */
package com.renvilin.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvilin.android.share.Platform;
import com.renvilin.android.ui.ShareItemListener;
import com.renvilin.android.ui.ShareItemView;

class ShareResultListener implements ShareItemListener {
	final GameShareResultActivity activity;

	ShareResultListener(GameShareResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * Switch and check events are ignored; only onItemClick has an effect.
	 */
	@Override
	public void onItemSwitch(ShareItemView itemView, boolean selected) {
	}

	@Override
	public void onItemCheck(ShareItemView itemView, boolean checked) {
	}

	@Override
	public void onItemClick(ShareItemView itemView) {
		// Each item view must carry a Platform as its tag. The choice is also stored on the
		// activity.
		activity.platform = (Platform) itemView.getTag();

		Intent intent = activity.getIntent();
		// SINA, TENCENT, QZONE and WEIXIN map to 0 to 3. Any other platform leaves -1 in
		// retryPlatformIndex.
		int platformIndex = -1;
		if (activity.platform == Platform.SINA) {
			platformIndex = 0;
		} else if (activity.platform == Platform.TENCENT) {
			platformIndex = 1;
		} else if (activity.platform == Platform.QZONE) {
			platformIndex = 2;
		} else if (activity.platform == Platform.WEIXIN) {
			platformIndex = 3;
		}

		// The extras are added to the activity's own launch intent, which is then handed back as
		// the result data.
		Bundle bundle = new Bundle();
		bundle.putInt("retryPlatformIndex", platformIndex);
		bundle.putIntArray("result", activity.shareResults);
		intent.putExtras(bundle);
		// setResult must run before finish() for the retry result code and both extras to reach the
		// caller.
		activity.setResult(activity.retryResultCode, intent);
		activity.finish();
	}

}
