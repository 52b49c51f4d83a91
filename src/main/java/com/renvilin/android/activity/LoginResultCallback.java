/*
 * Receives DataManager's login result. Code 0 switches the dialog text to the user-info message
 * and fetches the profile, handing the outcome to LoginRequestHandler. Code 1 finishes at once
 * without that fetch. Errors close the dialog and show a message, with a specific one for code 12.
 * Other success codes leave the dialog as it is.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;

class LoginResultCallback implements ResultListener {
    final LoginClickListener owner;

    LoginResultCallback(final LoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final int resultCode) {
        if (resultCode == 0) {
            if (this.owner.activity.progressDialog != null) {
                this.owner.activity.progressDialog.setMessage(this.owner.activity.getString(R.string.get_user_info));
            }
            DataManager.getInstance().refreshUserInfo(this.owner.activity, new LoginRequestHandler(this));
        } else if (resultCode == 1) {
            if (this.owner.activity.progressDialog != null) {
                this.owner.activity.progressDialog.dismiss();
            }
            this.owner.activity.finishWithSuccess();
        }
    }

    @Override
    public void onError(final int resultCode) {
        if (this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
        }
        if (resultCode == 12) {
            this.owner.activity.showError(this.owner.activity.getString(R.string.login_error_registery));
        } else {
            this.owner.activity.showError(this.owner.activity.getString(R.string.failed));
        }
    }
}
