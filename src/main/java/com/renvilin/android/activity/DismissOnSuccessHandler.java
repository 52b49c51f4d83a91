/*
 * HTTP response handler for the login screen that only closes the activity's progress dialog on
 * success. Other callbacks keep the library's default behaviour.
 */
package com.renvilin.android.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

class DismissOnSuccessHandler extends AsyncHttpResponseHandler {
    final UserLoginActivity activity;

    DismissOnSuccessHandler(final UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int statusCode, final String content) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
    }

}
