package com.renvilin.android.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Handles the user info refresh that follows a login with action 0.
 */
class AccountSuccessHandler extends AsyncHttpResponseHandler {

    AccountSuccessHandler(AccountActionListener owner) {
        this.owner = owner;
    }

    final AccountActionListener owner;

    @Override
    public void onSuccess(int arg0, String arg1) {
        this.owner.owner.activity.progressDialog.dismiss();
        this.owner.owner.activity.setResult(1);
        this.owner.owner.activity.finish();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // The user is signed in; the user tab loads the profile again itself.
        onSuccess(0, content);
    }
}
