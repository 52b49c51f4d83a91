/*
 * Sets the activity's infoChanged flag on each edit of a field it watches; only onTextChanged
 * acts, and nothing here ever sets the flag back to false.
 */
package com.renvilin.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the profile as changed when any of its text fields is edited.
 */
class EditInfoTextWatcher implements TextWatcher {
    final UserEditInfoActivity activity;

    EditInfoTextWatcher(final UserEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Set on every change, even one that restores the earlier text.
        this.activity.infoChanged = true;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
