/*
 * Handles the user-info request sent after a successful account login. The progress dialog is
 * closed first on both outcomes. Success finishes the login screen, and failure shows one of two
 * messages depending on the error.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

class LoginRequestHandler extends AsyncHttpResponseHandler {

    final LoginResultCallback owner;

    LoginRequestHandler(final LoginResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(final Throwable error, final String content) {
        if (this.owner.owner.activity.progressDialog != null) {
            this.owner.owner.activity.progressDialog.dismiss();
        }
        // A null error with an empty body gets the login_error_tip message; any other failure gets
        // login_failed.
        if (error == null && "".equals(content)) {
            this.owner.owner.activity.showError(this.owner.owner.activity.getString(R.string.login_error_tip));
        } else {
            this.owner.owner.activity.showError(this.owner.owner.activity.getString(R.string.login_failed));
        }
    }

    @Override
    public void onSuccess(final int statusCode, final String content) {
        if (this.owner.owner.activity.progressDialog != null) {
            this.owner.owner.activity.progressDialog.dismiss();
        }
        this.owner.owner.activity.finishWithSuccess();
    }

}
