/*
 * Receives the QQ authorization result from the Tencent SDK. On completion it shows or reuses the
 * login progress dialog and reads openid, access_token and expires_in from the response. It saves
 * the id, token and absolute expiry time in the app preferences and configures the activity's
 * Tencent instance with them. If the session is valid, it requests the simple user info through
 * QqRequestListener. Cancel and error are only logged.
 */
package com.renvilin.android.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final UserLoginActivity activity;

    QqLoginListener(final UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        System.out.println("BaseUiListener.onCancel");
    }

    @Override
    public void onComplete(final JSONObject response) {
        // 显示 Loading 状态设置
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.login), this.activity.getString(R.string.get_user_info));
            this.activity.progressDialog.setCancelable(true);
            this.activity.progressDialog.setOnCancelListener(new QqLoginCancelListener(this));
        }
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.get_user_info));
        if (!this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.show();
        }

        System.out.println("LoginListener.onComplete");
        try {
            final String openId = response.getString("openid");
            final String accessToken = response.getString("access_token");
            final Long expiresIn = response.getLong("expires_in");
            // expires_in is in seconds and becomes an epoch-millisecond deadline, e.g. 7776000
            // gives now plus 7776000000 ms.
            final Long expiresAt = System.currentTimeMillis() + expiresIn * 1000;

            // 保存登录结果
            final SharedPreferences.Editor prefs = RenvilinApplication.getInstance().getPreferences().edit();
            prefs.putString("qq_login_openid", openId);
            prefs.putString("qq_login_accesstoken", accessToken);
            // Despite the key name, this holds the absolute deadline computed above, not the
            // duration.
            prefs.putLong("qq_login_expiresin", expiresAt);
            prefs.commit();

            this.activity.tencent.setOpenId(openId);
            // The SDK receives the original seconds value as a string, not the deadline.
            this.activity.tencent.setAccessToken(accessToken, expiresIn.toString());

            // When the session is not valid, no request is made and the dialog stays up.
            if (this.activity.tencent.isSessionValid()) {
                // Requests with tag get_simple_userinfo and automatic re-authorization turned off.
                this.activity.tencent.requestAsync("user/get_simple_userinfo", null, "GET", new QqRequestListener(this.activity, "get_simple_userinfo", false), null);
            }
        } catch (final JSONException e) {
            // All three fields are read before any preference is written, so a missing or mistyped
            // field saves nothing and only closes the dialog.
            if (this.activity.progressDialog != null) {
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onError(final UiError e) {
        System.out.println("BaseUiListener.onError=" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
    }
}
