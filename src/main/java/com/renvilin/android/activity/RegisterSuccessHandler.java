/*
 * Completes registration once the user info request returns: it asks RenvilinApplication to
 * refresh the main screen, dismisses the progress dialog and closes the register screen with
 * result 1.
 */
package com.renvilin.android.activity;

import com.renvilin.android.RenvilinApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

class RegisterSuccessHandler extends AsyncHttpResponseHandler {

    RegisterSuccessHandler(RegisterResponseListener owner) {
        this.owner = owner;
    }

    final RegisterResponseListener owner;

    @Override
    public void onSuccess(int arg0, String arg1) {
        // Unlike AccountSuccessHandler, this refreshes the main screen before closing.
        RenvilinApplication.getInstance().refreshMain();
        this.owner.owner.activity.progressDialog.dismiss();
        this.owner.owner.activity.setResult(1);
        this.owner.owner.activity.finish();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // The account is made and signed in; the user tab loads the profile again itself.
        onSuccess(0, content);
    }
}
