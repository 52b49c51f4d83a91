/*
 * Handles the two buttons of the alternative-account login screen. Cancel ends the activity with
 * RESULT_CANCELED. The login button validates the fields, shows a cancellable progress dialog
 * stored on the activity, then passes the trimmed username and password to DataManager's
 * loginWithAipaiAccount. The dialog is assigned before the login call so that the cancel and
 * result listeners, which receive this listener, can reach it through activity.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

class AipaiLoginClickListener implements android.view.View.OnClickListener {

    final UserLoginAipaiActivity activity;

    AipaiLoginClickListener(final UserLoginAipaiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.login_cancel:
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
                break;
            case R.id.login_button:
                // When validateInput returns false, no dialog is shown and no request is sent.
                if (this.activity.validateInput()) {
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.login), this.activity.getString(R.string.logging_rightnow));
                    this.activity.progressDialog.setCancelable(true);
                    this.activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));

                    DataManager.getInstance().loginWithAipaiAccount(this.activity.usernameInput.getText().toString().trim(), this.activity.passwordInput.getText().toString().trim(), new AccountActionListener(this));
                }
                break;
            default:
                break;
        }
    }

}
