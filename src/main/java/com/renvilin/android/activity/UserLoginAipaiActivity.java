/*
 * Second login form with only a username, a password, a login button and a cancel image; both
 * clicks go to one AipaiLoginClickListener. validateInput checks the fields before any request,
 * and progressDialog is package-visible and dismissed in onDestroy.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录界面。
 * 
 */
public class UserLoginAipaiActivity extends Activity {

	private RelativeLayout rootLayout;

	private ImageView logoImage;
	
	EditText usernameInput;

	EditText passwordInput;

	private Button loginButton;

	private AipaiLoginClickListener clickListener;
	
	ProgressDialog progressDialog;

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.header_layout);
		logoImage = (ImageView) findViewById(R.id.login_cancel);
		usernameInput = (EditText) findViewById(R.id.login_username_input);
		passwordInput = (EditText) findViewById(R.id.login_password_input);
		loginButton = (Button) findViewById(R.id.login_button);

		clickListener = new AipaiLoginClickListener(this);
		logoImage.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Passes the root layout's current height to the notification helper.
	 */
	final void showToast(String msg) {
		RenvilinApplication.showNotification(
				this, msg, 0, rootLayout.getHeight(), Color.RED);
	}

	/**
	 * The trimmed username, then the trimmed password, must be non-blank; only the first failure
	 * is shown.
	 */
	final boolean validateInput() {
		boolean isValid = false;
		// 验证用户名
		if (usernameInput.getText().toString().trim().length() == 0) {
			showToast(getString(R.string.username_empty));
		}
		// 验证密码
		else if (passwordInput.getText().toString().trim().length() == 0) {
			showToast(getString(R.string.password_empty));
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_aipai);
		initViews();
	}

	/**
	 * A dialog still showing is dismissed so it does not outlive the activity window.
	 */
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and still goes to super, so the activity closes with that
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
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
