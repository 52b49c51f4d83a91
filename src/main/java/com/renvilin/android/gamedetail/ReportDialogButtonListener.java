/*
 * One handler serves both buttons of the report dialog. A click on the logout id first clears the
 * application's login state, and a click on either button then dismisses the dialog.
 */
package com.renvilin.android.gamedetail;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;

class ReportDialogButtonListener implements OnClickListener {
    final ShowReportDialogListener listener;
    final Dialog dialog;

    ReportDialogButtonListener(final ShowReportDialogListener listener, final Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.logout_button) {
            RenvilinApplication.getInstance().clearLoginState();
        }
        dialog.dismiss();
    }
}
