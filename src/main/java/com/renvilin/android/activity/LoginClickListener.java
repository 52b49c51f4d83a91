/*
 * Dispatches clicks on the login screen. Cancel ends with RESULT_CANCELED. The login button
 * validates input, shows a cancellable progress dialog and starts DataManager.login. The other
 * controls open the help web page, the alternative-account login screen, or the registration
 * screen, or start QQ login through the Tencent SDK. The progress dialog is created before the
 * login call so that LoginCancelListener and LoginResultCallback, which reach the activity through
 * this listener, can dismiss or update it.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.tencent.tauth.Tencent;

class LoginClickListener implements android.view.View.OnClickListener{
    final UserLoginActivity activity;

    LoginClickListener(final UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.login_cancel:
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
                break;
            case R.id.login_button:
                if (this.activity.validateInput()) {
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.login), this.activity.getString(R.string.logging_rightnow));
                    this.activity.progressDialog.setCancelable(true);
                    this.activity.progressDialog.setOnCancelListener(new LoginCancelListener(this));
                    // The credentials are trimmed of surrounding spaces, and the tag returned by
                    // login is kept on the activity.
                    this.activity.loginTag = DataManager.getInstance().login(this.activity.usernameInput.getText().toString().trim(), this.activity.passwordInput.getText().toString().trim(), new LoginResultCallback(this));
                }
                break;
            case R.id.login_unlogin_aipai:
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.aipai_help_url))));
                break;
            case R.id.login_aipai_login_or_register:
                final Intent aipaiLoginActivityIntent = new Intent(this.activity, UserLoginAipaiActivity.class);
                // Request code 11 identifies this screen's result when it returns to the login
                // activity.
                this.activity.startActivityForResult(aipaiLoginActivityIntent, 11);
                // Slide animations replace the default transition into the new screen.
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.login_click_to_register:
            // Both register controls share this branch and request code 41.
            case R.id.login_register:
                final Intent registerActivityIntent = new Intent(this.activity, UserRegisterActivity.class);
                this.activity.startActivityForResult(registerActivityIntent, 41);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.login_qq_login:
                // A fresh Tencent instance is created on each click and stored on the activity,
                // where QqLoginListener and the later profile requests use it.
                this.activity.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
                // Uses scope "all". QqLoginListener takes the authorization result and goes on to
                // fetch the user profile.
                this.activity.tencent.login(this.activity, "all", new QqLoginListener(this.activity));
                break;
            default:
                break;
        }
    }
}
