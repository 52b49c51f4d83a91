/*
 * Routes clicks on the registration screen by view id. The gender text opens a gender picker, the
 * submit button validates and sends the registration, the header logo closes the screen, and the
 * header link opens a fixed web page through an ACTION_VIEW intent. Registration results go to
 * RegisterResponseListener, and cancelling the progress dialog goes to RegisterCancelListener.
 */
package com.renvilin.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

class RegisterClickListener implements View.OnClickListener {

    RegisterClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_captcha_text:
                // GenderDialogClickListener turns the chosen item position into a gender value and
                // relabels this text.
                new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_choose_gender).setItems(R.array.gender_array, new GenderDialogClickListener(this)).show();
                return;
            case R.id.register_login_button:
                // Input must pass validateInput and the flag set by the username check before any
                // request is sent.
                if (this.activity.validateInput()) {
                    // usernameAvailable is written by UsernameCheckCallback after the username
                    // field loses focus, so it reflects the most recent check that has answered.
                    if (!this.activity.usernameAvailable) {
                        this.activity.showMessage(this.activity.getString(R.string.account_phone_number_not_available));
                        return;
                    }
                    // The dialog is stored on the activity because the response and cancel
                    // listeners reach it through this listener's activity field.
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.account_register_progress_title), this.activity.getString(R.string.account_register_progress_message));
                    this.activity.progressDialog.setCancelable(true);
                    this.activity.progressDialog.setOnCancelListener(new RegisterCancelListener(this));
                    // All three fields are trimmed before sending, matching the trimmed lengths
                    // checked on focus loss.
                    DataManager.getInstance().register(this.activity.usernameEdit.getText().toString().trim(), this.activity.passwordInput.getText().toString().trim(), this.activity.captchaInput.getText().toString().trim(), this.activity.gender, new RegisterResponseListener(this));
                    return;
                }
                return;
            case R.id.register_header_logo_image:
                this.activity.finish();
                return;
            case R.id.register_header_login_link:
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/zt/2013/agreement.html")));
                return;
            // Clicks from any other view are ignored.
            default:
        }
    }
}
