/*
 * Runs when the progress dialog opened after QQ authorization is cancelled. It closes the dialog
 * and tells DataManager to drop any pending login; HTTP requests are not cancelled here.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.account.DataManager;

class QqLoginCancelListener implements DialogInterface.OnCancelListener {
    final QqLoginListener owner;

    QqLoginCancelListener(final QqLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
        }
        DataManager.getInstance().cancelPendingLogin();
    }
}
