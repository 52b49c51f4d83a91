// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves. Only the members the app uses.
// The sign-in is expired when the stored AUTHORIZETIME plus EXPIRES_IN (both in seconds, see
// util.Util) lies in the past. Posting answers on the main thread as the service would: success
// with a token that has not expired, otherwise an expired result.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** False when no lifetime is stored; throws NumberFormatException on unreadable stored values. */
	public boolean isAuthorizeExpired(Context context) {
		String authorizeTime = Util.getSharePersistent(context, "AUTHORIZETIME");
		String expiresIn = Util.getSharePersistent(context, "EXPIRES_IN");
		if (authorizeTime.length() == 0 || expiresIn.length() == 0) {
			return false;
		}
		return Long.parseLong(authorizeTime) + Long.parseLong(expiresIn) < System.currentTimeMillis() / 1000;
	}

	/** Posts content with the picture at picUrl (and optional video and music); targetClass and resultType shape the result only in the real SDK. */
	public void reAddWeibo(Context context, String content, String picUrl, String videoUrl, String musicUrl,
			String musicTitle, String musicAuthor, final HttpCallback callback, Class<?> targetClass, int resultType) {
		final boolean expired = account.getAccessToken() == null || account.getAccessToken().length() == 0
				|| isAuthorizeExpired(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(expired ? new ModelResult(false, true, "access token expired") : new ModelResult(true, false, ""));
			}
		});
	}
}
