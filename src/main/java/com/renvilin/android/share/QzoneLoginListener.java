package com.renvilin.android.share;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the result of the QQ login dialog started by QzoneShare.authorize.
 */
class QzoneLoginListener implements IUiListener
{

	private Activity activity;
	private ShareCallback listener;
	final QzoneShare owner;

	public QzoneLoginListener(QzoneShare owner, ShareCallback listener, Activity activity)
	{
		this.owner = owner;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onComplete(JSONObject response)
	{
		// the response carries the access token, so it is not printed
		System.out.println("Qzone.LoginListener.onComplete");

		String appOpenId = "";
		String access_token = "";
		Long expires_in = 0L;
		// If openid, access_token or expires_in is missing, the JSONException skips saving and the
		// listener is never called.
		try
		{

			appOpenId = response.getString("openid");
			access_token = response.getString("access_token");
			expires_in = response.getLong("expires_in");
			// expires_in is scaled by 1000 and stored as an absolute time in ms. For example, 3600
			// at now=1,000,000 gives 4,600,000.
			Long expirs = expires_in * 1000 + System.currentTimeMillis();

			SharedPreferences.Editor editor = owner.getAuthPrefs(activity).edit();
			// These keys must match the key fields in QzoneShare, which reads them in isAuthorized
			// and clears them in logout.
			editor.putString("userOpenId_qzone", appOpenId);
			editor.putString("userAccessTocken_qzone", access_token);
			editor.putLong("userExpiresin_qzone", expirs);
			editor.commit();

			owner.tencent.setOpenId(appOpenId);
			owner.tencent.setAccessToken(access_token, expires_in.toString());

			// Validity is judged by the SDK only after the new token is set.
			if (owner.tencent.isSessionValid())
			{
				listener.onLoginResult(Platform.QZONE, true);
			}
			else
			{
				listener.onLoginResult(Platform.QZONE, false);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onError(UiError error)
	{
		listener.onShareError(Platform.QZONE, error.errorMessage);
	}

	/**
	 * Cancellation is not reported to the listener.
	 */
	@Override
	public void onCancel()
	{

	}
}
