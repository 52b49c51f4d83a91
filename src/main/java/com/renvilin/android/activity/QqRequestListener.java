/*
 * Handles the response to a Tencent Open API request made after QQ login. onComplete reads the ret
 * code. Code 0 posts SaveNicknameRunnable with the response, code 100030 posts ReAuthRunnable when
 * re-auth is enabled, and other codes do nothing more. Follow-up work that touches the activity is
 * posted with runOnUiThread. Every outcome, including each exception callback, closes the loading
 * dialog if it is showing.
 */
package com.renvilin.android.activity;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class QqRequestListener implements IRequestListener {
    /**
     * When true, ret 100030 triggers re-authorization; the constructor sets it.
     */
    private Boolean reAuthEnabled = false;
    /**
     * ReAuthRunnable passes this as the second argument of reAuth; the constructor always replaces
     * the initial "all".
     */
    String requestTag = "all";
    final UserLoginActivity activity;

    public QqRequestListener(final UserLoginActivity activity, final String tag, final boolean autoReAuth) {
        this.activity = activity;
        this.requestTag = tag;
        this.reAuthEnabled = autoReAuth;
    }

    /**
     * Guards against both a missing dialog and one already closed, since many callbacks end here.
     */
    private void dismissLoading(){
        if (this.activity.progressDialog != null) {
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onComplete(final JSONObject response, final Object state) {
        System.out.println("IRequestListener.onComplete:" + response.toString());
        try {
            final int ret = response.getInt("ret");
            if (ret == 100030) {
                // The listener built in QqLoginListener passes false, so that request never
                // re-authorizes here.
                if (this.reAuthEnabled) {
                    this.activity.runOnUiThread(new ReAuthRunnable(this));
                }
            } else if (ret == 0) {
                this.activity.runOnUiThread(new SaveNicknameRunnable(this, response));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, including a JSON error, right after any follow-up runnable is
        // posted.
        dismissLoading();
    }

    @Override
    public void onConnectTimeoutException(final ConnectTimeoutException e, final Object state) {
        dismissLoading();
    }

    @Override
    public void onHttpStatusException(final HttpStatusException e, final Object state) {
        dismissLoading();
    }

    @Override
    public void onIOException(final IOException e, final Object state) {
        System.out.println("IRequestListener.onIOException:" + e.getMessage());
        dismissLoading();
    }

    @Override
    public void onJSONException(final org.json.JSONException e, final Object state) {
        System.out.println("IRequestListener.onJSONException:" + e.getMessage());
        dismissLoading();
    }

    @Override
    public void onMalformedURLException(final MalformedURLException e, final Object state) {
        System.out.println("IRequestListener.onMalformedURLException" + e.toString());
        dismissLoading();
    }

    @Override
    public void onNetworkUnavailableException(final NetworkUnavailableException e, final Object state) {
        dismissLoading();
    }

    @Override
    public void onSocketTimeoutException(final SocketTimeoutException e, final Object state) {
        dismissLoading();
    }

    @Override
    public void onUnknowException(final Exception e, final Object state) {
        dismissLoading();
    }
}
