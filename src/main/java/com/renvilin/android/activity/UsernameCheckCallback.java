/*
 * Receives the answer to the username availability check started in RegisterFocusListener and
 * records it on the register activity, showing a message for the known refusal codes.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.renvilin.android.account.StatusListener;

class UsernameCheckCallback implements StatusListener {
    final RegisterFocusListener owner;

    UsernameCheckCallback(RegisterFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(boolean available, int code) {
        // usernameAvailable takes available unchanged, and the confirm button refuses registration
        // while it is false.
        this.owner.activity.usernameAvailable = available;
        if (!available) {
            // Codes -5 and -3 get different phone number messages. Any other refusal code is
            // silent, yet usernameAvailable is still false and the submit button still refuses.
            switch (code) {
                case -5:
                    this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_phone_number_not_available2));
                    return;
                case -3:
                    this.owner.activity.showMessage(this.owner.activity.getString(R.string.account_phone_number_not_available));
                    return;
                default:
                    return;
            }
        }
    }
}
