/*
 * When the dialog is cancelled, dismisses it and also closes UserProfileActivity, so cancelling
 * leaves the profile screen as well.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

class ProfileDialogCancelListener implements DialogInterface.OnCancelListener {

    ProfileDialogCancelListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    final UserProfileActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.finish();
    }
}
