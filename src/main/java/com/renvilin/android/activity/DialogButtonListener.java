/*
 * Handles the buttons of the unsaved-changes dialog. Every click dismisses the dialog; then the OK
 * button saves the profile, and any other button closes the screen without saving.
 */
package com.renvilin.android.activity;

import android.app.Dialog;
import android.view.View;

import com.renvilin.android.R;

class DialogButtonListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final UserEditInfoActivity activity;

    DialogButtonListener(final UserEditInfoActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
        if (v.getId() == R.id.alert_dialog_ok) {
            this.activity.saveProfile();
        } else {
            this.activity.finish();
        }
    }
}
