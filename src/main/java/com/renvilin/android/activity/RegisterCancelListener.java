/*
 * Cancelling the registration progress dialog dismisses it, drops any pending login in DataManager
 * and cancels the activity's HTTP requests, the same steps ProgressCancelListener takes for login.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.HttpHelper;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final RegisterClickListener owner;

    RegisterCancelListener(RegisterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.progressDialog.dismiss();
        DataManager.getInstance().cancelPendingLogin();
        HttpHelper.cancelRequests(this.owner.activity, true);
    }
}
