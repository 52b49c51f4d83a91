/*
 * Carries out QQ Zone work for ShareManager: login through the SDK login dialog, sharing through
 * asynchronous share/add_share POST requests, and logout. Login details are kept in two places.
 * One is the qq_login_* values in the package-named preferences, used only when user_username is
 * stored. The other is the openId, token and expiry time that QzoneLoginListener writes to the
 * shareAuthInfo_qzone file. isAuthorized reads the first, falls back to the second, then asks the
 * SDK whether the session is valid.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * Handles QQ Zone login, sharing and logout through the Tencent SDK. prepare, authorize or logout must
 * create tencent first, because shareStatus, shareStatusWithPic, onActivityResult and isAuthorized use it
 * directly.
 */
public class QzoneShare implements ShareProvider
{

	/**
	 * Package-private so QzoneLoginListener can set the openId and token on this same SDK instance
	 * after login.
	 */
	Tencent tencent;

	/**
	 * Keys inside the shareAuthInfo_qzone file, which is the only place logout clears.
	 */
	private final String openIdKey = "userOpenId_qzone";
	private final String accessTokenKey = "userAccessTocken_qzone";
	private final String expiresInKey = "userExpiresin_qzone";
	private final String authInfoKey = "shareAuthInfo_qzone";

	public QzoneShare()
	{
	}

	/**
	 * When user_username is absent, the returned AuthInfo keeps all nulls and isValid rejects it.
	 * A missing qq_login_openid gives an empty openId, which is rejected too.
	 */
	private AuthInfo loadAuthInfo(Context context)
	{
		AuthInfo ai = new AuthInfo();
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if (prefs.getString("user_username", null) == null)
		{
		}
		else
		{
			ai.openId = prefs.getString("qq_login_openid", "");
			ai.accessToken = prefs.getString("qq_login_accesstoken", "");
			ai.expiresIn = prefs.getLong("qq_login_expiresin", 0L);
		}
		return ai;
	}

	/**
	 * The file is named after authInfoKey, so QzoneLoginListener, logout and the isAuthorized
	 * fallback all work on one file separate from the package-named preferences.
	 */
	final SharedPreferences getAuthPrefs(Context context)
	{
		return context.getSharedPreferences(authInfoKey, Context.MODE_PRIVATE);
	}

	public void prepare(Activity activit)
	{
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activit.getApplicationContext());
	}

	/**
	 * Creates the SDK instance here as well, so login works without prepare. The scope list is
	 * passed to the SDK login, and the outcome arrives at QzoneLoginListener.
	 */
	public void authorize(Activity activity, final ShareCallback listener)
	{
		if (tencent == null)
		{
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		}
		tencent.login(activity, "get_user_info,add_one_blog", new QzoneLoginListener(this, listener, activity));
	}

	public void shareStatus(Activity activity, final String title, String qzone, String description_text, final String description,
		final String websiteUrl, final String imgUrl, final ShareCallback listener)
	{

		// Type 4 share; its outcome reaches the listener through QzoneImageListener as 200 or 404.
		final Bundle params = new Bundle();
		params.putString("title", title);// 分享的标题
		params.putString("url", websiteUrl);// 分享的跳转链接
		params.putString("comment", description);// 分享的摘要内容
		params.putString("images", imgUrl);// 分享图片url
		params.putString("type", "4");

		params.putString("fromurl", "http://www.share-origin.example");
		params.putString("nswb", "0");

		tencent.requestAsync("share/add_share", params, "POST", new QzoneImageListener(this, listener), null);
	}

	public void shareStatusWithPic(Activity activity, final String title,
		String qzone, final String content, final String websiteUrl, final String videoUrl,
		final String imgUrl, String video_length, final ShareCallback listener)
	{

		// Type 5 share with a playurl added; its outcome goes through QzoneVideoListener instead.
		final Bundle params = new Bundle();
		params.putString("title", title);// 分享的标题
		params.putString("url", websiteUrl);// 分享的跳转链接
		params.putString("comment", qzone);// 分享的摘要内容
		params.putString("images", imgUrl);// 分享图片url
		params.putString("type", "5");
		params.putString("playurl", videoUrl);// 音乐或视频播放的网络链接
		params.putString("fromurl", "http://www.share-origin.example");
		params.putString("nswb", "0");

		tencent.requestAsync("share/add_share", params, "POST", new QzoneVideoListener(this, listener), null);
	}

	public void handleIntent(Intent intent, Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
	}

	/**
	 * Creates the SDK instance if needed, so logout works before prepare. Only the
	 * shareAuthInfo_qzone keys are removed; the qq_login_* values in the package-named preferences
	 * are left as they are.
	 */
	public void logout(Context context, ShareCallback listener)
	{
		if (tencent == null)
		{
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		}
		tencent.logout(context);

		SharedPreferences.Editor editor = getAuthPrefs(context).edit();
		editor.remove(openIdKey);
		editor.remove(accessTokenKey);
		editor.remove(expiresInKey);
		editor.commit();
		// A null listener is allowed; otherwise it is told the platform is now logged out.
		if (listener != null)
		{
			listener.onLoginResult(Platform.QZONE, false);
		}

	}

	public void setReceiver(ShareReceiver shareReceiver)
	{
	}

	/**
	 * Hands the activity result to the SDK and returns the SDK's boolean.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return tencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Falls back to the shareAuthInfo_qzone values when loadAuthInfo yields no openId. expiresIn
	 * is never null here, because both paths set it; the stored absolute time in ms is handed to
	 * the SDK as the seconds still left.
	 */
	public boolean isAuthorized(Context context)
	{
		AuthInfo ai = loadAuthInfo(context);
		if (!ai.isValid())
		{
			SharedPreferences prefs = getAuthPrefs(context);
			ai.openId = prefs.getString(openIdKey, "");
			ai.accessToken = prefs.getString(accessTokenKey, "");
			ai.expiresIn = prefs.getLong(expiresInKey, 0);
		}

		tencent.setOpenId(ai.openId);
		// Example: a stored expiry of 8,200,000 ms with the current time at 1,000,000 ms gives
		// 7,200,000 / 1000 = 7200 seconds. With nothing stored, 0 minus now gives a large negative
		// count.
		tencent.setAccessToken(ai.accessToken, String.valueOf((ai.expiresIn - System.currentTimeMillis()) / 1000));
		return tencent.isSessionValid();
	}
}
