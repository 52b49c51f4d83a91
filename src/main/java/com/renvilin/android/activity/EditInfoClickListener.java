/*
 * Routes clicks on the profile edit screen. The avatar icon acts as the exit control: with unsaved
 * changes it asks first, otherwise it finishes. The gender field opens a list dialog whose choice
 * GenderChoiceListener applies, and the submit button saves.
 */
package com.renvilin.android.activity;

import android.app.AlertDialog;
import android.view.View;

import com.renvilin.android.R;

class EditInfoClickListener implements android.view.View.OnClickListener {
    final UserEditInfoActivity activity;

    EditInfoClickListener(final UserEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.user_editinfo_avatar_icon:
                if (this.activity.infoChanged) {
                    this.activity.showExitDialog();
                } else {
                    this.activity.finish();
                }
                break;
            case R.id.user_editinfo_gender_text:
                // GenderChoiceListener maps an item index from this array to gender = index + 1.
                new AlertDialog.Builder(this.activity).setTitle(R.string.no1).setItems(R.array.UserInfo_hobby, new GenderChoiceListener(this)).show();
                break;
            case R.id.user_editinfo_submit_button:
                this.activity.saveProfile();
                break;
        }
    }
}
