/*
 * Registration form with username, password and captcha inputs. onCreate binds the views, puts one
 * RegisterFocusListener on the three inputs and one RegisterClickListener on the logo, the
 * send-code text, the submit button and the login link. validateInput checks only the password and
 * the captcha. The package-visible fields, gender and usernameAvailable among them, can be read by
 * the listener classes in this package.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户注册界面。
 *
 */
public class UserRegisterActivity extends Activity {
    
    private RelativeLayout rootLayout;
    EditText usernameEdit;
    EditText passwordInput;
    EditText captchaInput;
    TextView sendCodeText;
    private TextView loginLink;
    private RegisterFocusListener focusListener;
    private RegisterClickListener clickListener;
    ProgressDialog progressDialog;
    /**
     * Starts at 1 and is not changed anywhere in this class.
     */
    int gender = 1;
    /**
     * Starts true; nothing in this class changes it.
     */
    boolean usernameAvailable = true;
    
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.header_layout);
        usernameEdit = (EditText) findViewById(R.id.register_username_input);
        passwordInput = (EditText) findViewById(R.id.register_password_input);
        captchaInput = (EditText) findViewById(R.id.register_captcha_input);
        sendCodeText = (TextView) findViewById(R.id.register_captcha_text);
        loginLink = (TextView) findViewById(R.id.register_header_login_link);
    }

    /**
     * Passes the root layout's current height to the notification helper.
     */
    final void showMessage(String msg) {
        RenvilinApplication.showNotification(
                this, msg, 0, rootLayout.getHeight(), Color.RED);
    }

    private void setListeners() {
        focusListener = new RegisterFocusListener(this);
        usernameEdit.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        captchaInput.setOnFocusChangeListener(focusListener);
        
        clickListener = new RegisterClickListener(this);
        ((ImageView) findViewById(R.id.register_header_logo_image))
            .setOnClickListener(clickListener);
        sendCodeText.setOnClickListener(clickListener);
        ((Button) findViewById(R.id.register_login_button))
            .setOnClickListener(clickListener);
        loginLink.setOnClickListener(clickListener);
    }

    /**
     * Checks the trimmed password and captcha, stopping at the first failure with a single
     * message. The password must be 6 to 32 characters: 5 fails the minimum check (<= 5) and 33
     * fails the maximum (>= 33). The captcha must be 1 to 8 characters, so 9 is rejected. The
     * username is not checked here.
     */
    final boolean validateInput() {
        //验证密码格式
        if (passwordInput.getText().toString().trim().length() == 0) {
            this.showMessage(this.getString(R.string.password_empty));
            return false;
        }
        if (passwordInput.getText().toString().trim().length() <= 5) {
            this.showMessage(this.getString(R.string.register_password_length_hint_min));
            return false;
        }
        if (passwordInput.getText().toString().trim().length() >= 33) {
            this.showMessage(this.getString(R.string.register_password_length_hint_max));
            return false;
        }
        
        //验证动态码格式
        if (captchaInput.getText().toString().trim().length() == 0) {
            this.showMessage(this.getString(R.string.register_captcha_empty));
            return false;
        }
        if (captchaInput.getText().toString().trim().length() >= 9) {
            this.showMessage(this.getString(R.string.register_captcha_length_hint));
            return false;
        }

        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.activity_user_register);
        
        bindViews();
        setListeners();
    }
    
    protected void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive the activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
