// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
// Posting answers on the main thread as the service would: with a valid token, the JSON of the new
// status built from what was sent; otherwise a WeiboException (expired_token).
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.Date;

public class StatusesAPI {
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Posts status with the picture at url; lat and lon may be empty. */
	public void uploadUrlText(final String status, final String url, final String lat, final String lon,
			final RequestListener listener) {
		final boolean valid = accessToken != null && accessToken.isSessionValid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!valid) {
					listener.onError(new WeiboException("expired_token"));
					return;
				}
				try {
					JSONObject created = new JSONObject();
					created.put("id", System.currentTimeMillis());
					created.put("created_at", new Date().toString());
					created.put("text", status);
					created.put("original_pic", url);
					listener.onComplete(created.toString());
				} catch (Exception e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
