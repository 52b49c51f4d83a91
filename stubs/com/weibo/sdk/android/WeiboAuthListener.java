// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds "access_token", "expires_in" (seconds, as a String) and "uid". */
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);
}
