/*
 * Runs when the login progress dialog is cancelled. It closes the dialog, drops the pending login
 * in DataManager and cancels the HTTP requests made for the activity, passing true to HttpHelper.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.HttpHelper;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final AipaiLoginClickListener owner;

    ProgressCancelListener(AipaiLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.progressDialog.dismiss();
        DataManager.getInstance().cancelPendingLogin();
        HttpHelper.cancelRequests(this.owner.activity, true);
    }
}
