/*
 * Runs when the login progress dialog is cancelled. It closes the dialog, tells DataManager to
 * drop the pending login, and cancels the HTTP requests tied to this activity through HttpHelper.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.HttpHelper;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginClickListener owner;

    LoginCancelListener(final LoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
        }
        DataManager.getInstance().cancelPendingLogin();
        HttpHelper.cancelRequests(this.owner.activity, true);
    }
}
