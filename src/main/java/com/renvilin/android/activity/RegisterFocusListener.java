/*
 * Validates registration fields as each one loses focus, showing a message for the first rule
 * broken. The username is also passed to DataManager.checkEmailAvailable, and
 * UsernameCheckCallback stores the answer on the activity. The password and captcha inputs only
 * get local length checks. These checks only show messages and do not block registration, which
 * relies on validateInput and usernameAvailable.
 */
package com.renvilin.android.activity;

import android.view.View;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

class RegisterFocusListener implements View.OnFocusChangeListener {

    RegisterFocusListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks run only on focus loss.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.register_username_input:
                    // An empty trimmed username is reported without an availability check, so
                    // usernameAvailable keeps its earlier value.
                    if (this.activity.usernameEdit.getText().toString().trim().length() == 0) {
                        this.activity.showMessage(this.activity.getString(R.string.error_input_username));
                        return;
                    }
                    DataManager.getInstance().checkEmailAvailable(this.activity.usernameEdit.getText().toString().trim(), new UsernameCheckCallback(this));
                    return;
                case R.id.register_password_input:
                    // Trimmed passwords of 6 to 32 characters pass silently. For example, 5
                    // characters gets the too-short message and 33 gets the too-long one.
                    if (this.activity.passwordInput.getText().toString().trim().length() == 0) {
                        this.activity.showMessage(this.activity.getString(R.string.error_input_password));
                        return;
                    } else if (this.activity.passwordInput.getText().toString().trim().length() <= 5) {
                        this.activity.showMessage(this.activity.getString(R.string.account_input_less_than_six));
                        return;
                    } else if (this.activity.passwordInput.getText().toString().trim().length() >= 33) {
                        this.activity.showMessage(this.activity.getString(R.string.account_input_more_than_32));
                        return;
                    } else {
                        return;
                    }
                case R.id.register_captcha_input:
                    // This input allows 1 to 8 trimmed characters, so a length of 8 passes and 9
                    // is rejected with a message.
                    if (this.activity.captchaInput.getText().toString().trim().length() == 0) {
                        this.activity.showMessage(this.activity.getString(R.string.account_invalid_nickname));
                        return;
                    } else if (this.activity.captchaInput.getText().toString().trim().length() >= 9) {
                        this.activity.showMessage(this.activity.getString(R.string.account_nickname_more_than_two));
                        return;
                    } else {
                        return;
                    }
                default:
            }
        }
    }
}
