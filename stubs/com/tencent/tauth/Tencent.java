// Stand-in for the Tencent open SDK (com.tencent.tauth / com.tencent.open), which no registry serves.
// Only the members the app calls. Sign-in needs no QQ client here: login and reAuth complete on the
// main thread with the JSON the real SDK hands over (openid, access_token, expires_in in seconds);
// the openid is made for this device and app id, the token is new for each sign-in. Graph requests
// answer on the main thread: ret 0 with the sent params echoed (and, for user/get_simple_userinfo, a
// nickname), or ret 100016 when no valid token is set. setAccessToken takes the lifetime in seconds,
// as the real SDK does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final long SIGN_IN_LIFETIME_SECONDS = 7776000L;

	private final String appId;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String openId;
	private String accessToken;
	private long expiresAtMillis;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String userOpenId = UUID.nameUUIDFromBytes((appId + ":" + deviceId).getBytes()).toString()
				.replace("-", "").toUpperCase();
		final String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", userOpenId);
					response.put("access_token", token);
					response.put("expires_in", SIGN_IN_LIFETIME_SECONDS);
					listener.onComplete(response);
				} catch (Exception e) {
					UiError error = new UiError();
					error.errorCode = -1;
					error.errorMessage = e.getMessage();
					listener.onError(error);
				}
			}
		});
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAtMillis = 0;
	}

	/** Sign-in answers arrive through the listener directly, so no activity result is ours. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		long seconds;
		try {
			seconds = Long.parseLong(expiresInSeconds);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresAtMillis = System.currentTimeMillis() + seconds * 1000;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAtMillis;
	}

	public void requestAsync(final String graphPath, final Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		final boolean valid = isSessionValid();
		final String nickname = "QQ" + (openId == null ? "" : openId.substring(Math.max(0, openId.length() - 6)));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					if (!valid) {
						response.put("ret", 100016);
						response.put("msg", "access token check failed");
					} else {
						for (String key : params == null ? java.util.Collections.<String>emptySet() : params.keySet()) {
							response.put(key, params.getString(key));
						}
						response.put("ret", 0);
						response.put("msg", "");
						if (graphPath.endsWith("get_simple_userinfo")) {
							response.put("nickname", nickname);
						}
					}
					listener.onComplete(response, state);
				} catch (Exception e) {
					listener.onUnknowException(e, state);
				}
			}
		});
	}
}
