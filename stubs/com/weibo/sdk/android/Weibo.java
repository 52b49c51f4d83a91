// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
// There is no web sign-in here: startAuthDialog completes on the main thread with what the real
// dialog hands over, a new access token, expires_in in seconds and a uid made for this device.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class Weibo {
	private static final String SIGN_IN_LIFETIME_SECONDS = "2592000";
	private static Weibo instance;

	public Oauth2AccessToken accessToken;
	private String appKey;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		return instance;
	}

	public void startAuthDialog(Context context, final WeiboAuthListener listener) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", SIGN_IN_LIFETIME_SECONDS);
		values.putString("uid", String.valueOf(UUID.nameUUIDFromBytes((appKey + ":" + deviceId).getBytes())
				.getMostSignificantBits() >>> 24));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
