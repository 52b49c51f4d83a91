/*
 * Calls a provider gets from ShareManager: setReceiver and prepare during init; authorize, the two
 * share methods and logout on demand; handleIntent and onActivityResult for results coming back to
 * the activity; isAuthorized for login state; and onDestroy at release.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What ShareManager asks of each platform's provider; QzoneShare, SinaWeiboShare,
 * TencentWeiboShare and WeixinShareHandler implement it.
 */
public interface ShareProvider
{
	void prepare(Activity activity);

	void authorize(Activity activity, ShareCallback listener);

	void shareStatus(Activity activity, String title, String linkUrl, String summary, String description,
		String imageUrl, String desinfo, ShareCallback listener);

	void shareStatusWithPic(Activity activity, String title, String content, String url, String imageUrl,
		String reviewShareLink, String reviewContent, String imgReviewUrl, ShareCallback listener);

	void logout(Context context, ShareCallback listener);

	void handleIntent(Intent shareIntent, Activity activity);

	void setReceiver(ShareReceiver receiver);

	/**
	 * ShareManager.handleActivityResult calls this on every provider and ignores the returned
	 * value.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	boolean isAuthorized(Context context);

	void onDestroy(Activity activity);
}
