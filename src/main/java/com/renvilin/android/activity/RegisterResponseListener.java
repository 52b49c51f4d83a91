/*
 * Turns registration progress and errors into UI on UserRegisterActivity. Action 2 only updates
 * the dialog text. Action 0 moves on to a user info refresh, and RegisterSuccessHandler closes the
 * screen afterwards. Action 1 closes the screen at once with result 1. Errors dismiss the dialog
 * and map the code to a message.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;

class RegisterResponseListener implements ResultListener {
    final RegisterClickListener owner;

    RegisterResponseListener(RegisterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int action) {
        if (action == 2) {
            this.owner.activity.progressDialog.setMessage(this.owner.activity.getString(R.string.progress_user_register));
        } else if (action == 0) {
            this.owner.activity.progressDialog.setMessage(this.owner.activity.getString(R.string.progress_user_profile));
            // The dialog stays open across the refresh so that RegisterSuccessHandler can dismiss
            // it when the request returns.
            DataManager.getInstance().refreshUserInfo(this.owner.activity, new RegisterSuccessHandler(this));
        } else if (action == 1) {
            this.owner.activity.progressDialog.dismiss();
            this.owner.activity.setResult(1);
            this.owner.activity.finish();
        }
    }

    @Override
    public void onError(int errorCode) {
        this.owner.activity.progressDialog.dismiss();
        // Code -3 and any unlisted code share the generic register error, so for example -7 shows
        // the same text as -3. Code 6002 shows the same phone number message that
        // UsernameCheckCallback shows for its code -3.
        switch (errorCode) {
            case -11:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_password_only_alphabet));
                break;
            case -3:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_register_error));
                break;
            case -2:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_register_phone__not_available));
                break;
            case -1:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_input_invalid_length));
                break;
            case 6002:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_phone_number_not_available));
                break;
            default:
                this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_register_error));
                break;
        }
    }
}
