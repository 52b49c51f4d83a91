/*
 * Records the gender picked in the register screen's dialog. List position 0 becomes gender 1 and
 * position 1 becomes gender 2, and the choice is shown as text in sendCodeText.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.R;

class GenderDialogClickListener implements DialogInterface.OnClickListener {
    final RegisterClickListener owner;

    GenderDialogClickListener(RegisterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which + 1 == 1) {
            this.owner.activity.sendCodeText.setText(R.string.text_1_male);
        } else if (which + 1 == 2) {
            this.owner.activity.sendCodeText.setText(R.string.text_2_female);
        }
        // Any other position still stores which + 1 but leaves the label unchanged.
        this.owner.activity.gender = which + 1;
    }
}
