/*
 * Reacts to the outcome of an account request made for AipaiLoginClickListener's activity, working
 * through that activity's progress dialog. Action 0 starts a user info refresh, and
 * AccountSuccessHandler turns its response into closing the screen. Action 1 closes the screen at
 * once with result 1.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;

class AccountActionListener implements ResultListener {
    final AipaiLoginClickListener owner;

    AccountActionListener(AipaiLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int action) {
        // Any action other than 0 or 1 leaves the dialog showing and the screen open.
        if (action == 0) {
            this.owner.activity.progressDialog.setMessage(this.owner.activity.getString(R.string.progress_user_profile));
            DataManager.getInstance().refreshUserInfo(this.owner.activity, new AccountSuccessHandler(this));
        } else if (action == 1) {
            this.owner.activity.progressDialog.dismiss();
            this.owner.activity.setResult(1);
            this.owner.activity.finish();
        }
    }

    @Override
    public void onError(int errorCode) {
        this.owner.activity.progressDialog.dismiss();
        // Error code 1 gets the password message, and every other code, including negative ones,
        // gets the generic data error.
        if (errorCode != 1) {
            this.owner.activity.showToast(this.owner.activity.getString(R.string.toast_account_data_error));
        } else {
            this.owner.activity.showToast(this.owner.activity.getString(R.string.toast_account_password_error));
        }
    }
}
