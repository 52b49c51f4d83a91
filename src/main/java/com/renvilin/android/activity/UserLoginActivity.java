/*
 * Login screen: onCreate binds the views, gives every button and link to one LoginClickListener
 * and prefills a saved username. usernameInput, passwordInput, progressDialog, tencent and
 * loginTag are package-visible, so listener classes in this package can reach them. Success,
 * whether from an activity result or another caller, sets RESULT_OK, finishes and refreshes the
 * main screen.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.common.tools.HttpHelper;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录界面。
 * 
 */
public class UserLoginActivity extends Activity {

	private LinearLayout rootLayout;
	private ImageView logoImage;
	private Button loginButton;
	EditText usernameInput;
	EditText passwordInput;
	private TextView forgotPasswordLink;
	private TextView registerLink;
	private Button qqLoginButton;
	private Button weixinLoginButton;
	private Button aipaiLoginButton;
	private LoginClickListener clickListener;
	ProgressDialog progressDialog;
	Tencent tencent;
	/**
	 * Tag of the pending login request; a back press while the progress dialog shows passes it to
	 * HttpHelper.delete.
	 */
	String loginTag = "";

	private void bindViews() {
		rootLayout = (LinearLayout) findViewById(R.id.header_layout);
		logoImage = (ImageView) findViewById(R.id.login_cancel);
		loginButton = (Button) findViewById(R.id.login_button);
		usernameInput = (EditText) findViewById(R.id.login_username_input);
		passwordInput = (EditText) findViewById(R.id.login_password_input);
		forgotPasswordLink = (TextView) findViewById(R.id.login_unlogin_aipai);
		registerLink = (TextView) findViewById(R.id.login_register);
		qqLoginButton = (Button) findViewById(R.id.login_qq_login);
		weixinLoginButton = (Button) findViewById(R.id.login_weixin_login_button);
		aipaiLoginButton = (Button) findViewById(R.id.login_aipai_login_or_register);
	}

	final void showError(String msg) {
		RenvilinApplication.showNotification(this, msg, 0, rootLayout.getHeight(),
				Color.RED);
	}

	private void setListeners() {
		clickListener = new LoginClickListener(this);
		logoImage.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		forgotPasswordLink.setOnClickListener(clickListener);
		registerLink.setOnClickListener(clickListener);
		qqLoginButton.setOnClickListener(clickListener);
		weixinLoginButton.setOnClickListener(clickListener);
		aipaiLoginButton.setOnClickListener(clickListener);
	}

	private void fillSavedUsername() {
		String lastLoginUsername = RenvilinApplication.getInstance().getPreferences()
				.getString("user_username", null);
		
		// A saved username is filled in only when it contains "@"; any other value, or none,
		// leaves the field empty.
		if (lastLoginUsername != null && lastLoginUsername.indexOf("@") != -1) {// auto
																			// fill
																			// last
																			// login
																			// username
			usernameInput.setText(lastLoginUsername);
		}
	}

	/**
	 * Checks the username, then the password, on trimmed text. Only the first failure is shown,
	 * and the result is true only when both are non-blank; e.g. a username of "   " fails.
	 */
	final boolean validateInput() {
		boolean isValid = false;
		// validate username
		if (usernameInput.getText().toString().trim().length() == 0) {
			showError(getString(R.string.username_empty));
		}
		// validate password
		else if (passwordInput.getText().toString().trim().length() == 0) {
			showError(getString(R.string.password_empty));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * RESULT_OK is set before finish so the caller receives it.
	 */
	final void finishWithSuccess() {
		setResult(RESULT_OK);
		finish();
		RenvilinApplication.getInstance().refreshMain();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 41 and 11 with result code 1 both count as a successful login.
		if (requestCode == 41 && resultCode == 1) {
			finishWithSuccess();
		} else if (requestCode == 11
				&& resultCode == 1) {
			finishWithSuccess();
		}

		// Every result is also forwarded to the Tencent instance once it exists, so the Tencent
		// SDK can deliver its own results.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_user_login);

		bindViews();
		setListeners();
		fillSavedUsername();
	}

	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press while the progress dialog shows is intercepted: it passes
		// loginTag and a DismissOnSuccessHandler to HttpHelper.delete and returns false, leaving
		// the activity open; any other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& progressDialog != null && progressDialog.isShowing()) {
			HttpHelper.delete(this.loginTag,
					new DismissOnSuccessHandler(this));
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
