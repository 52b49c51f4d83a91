/*
 * Applies the gender list choice. Item index 0 is labelled man and index 1 woman, the stored
 * gender becomes index plus one, and infoChanged is set so that leaving the screen asks about
 * saving.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;

import com.renvilin.android.R;

class GenderChoiceListener implements DialogInterface.OnClickListener {
    final EditInfoClickListener owner;

    GenderChoiceListener(final EditInfoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // For example, which 1 gives gender 2 and the woman label; any other index still stores
        // index + 1 but leaves the label unchanged.
        if (which + 1 == 1) {
            this.owner.activity.genderText.setText(R.string.man);
        } else if (which + 1 == 2) {
            this.owner.activity.genderText.setText(R.string.woman);
        }
        this.owner.activity.gender = which + 1;
        this.owner.activity.infoChanged = true;
    }
}
