/*
 * Lets the signed-in user edit nickname, gender, avatar and password, and sends them together
 * through one DataManager.updateProfile call. onCreate fills the form from DataManager's UserInfo,
 * requests the current avatar and wires the shared watcher and click listeners; onStart removes
 * the password group for logins other than "renvilin". A new avatar comes back through
 * onActivityResult, passes through cropAvatar and ends in avatarBitmap, which saveProfile uploads
 * and onDestroy recycles. The infoChanged flag decides whether back leaves at once or shows the
 * exit dialog first.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.vo.UserInfo;
import com.renvilin.common.tools.Md5Util;
import com.renvilin.common.tools.UiHelper;
import com.renvilin.common.utils.AesUtil;
import com.renvilin.common.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 用户信息编辑
 * 
 */
public class UserEditInfoActivity extends Activity {

	private RelativeLayout headerLayout;
	private ImageView avatarImage;
	private EditText nickNameInput;
	TextView genderText;
	ImageView avatarView;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button submitButton;
	private EditInfoTextWatcher textWatcher;
	private EditInfoClickListener clickListener;
	private EditInfoSaveCallback saveCallback;
	ProgressDialog progressDialog;

	boolean infoChanged = false;
	/**
	 * Replaced in onCreate by the stored gender and sent by saveProfile; 1 is shown with the male
	 * label, any other value with the female one.
	 */
	int gender = 1;
	/**
	 * Picked avatar, null until one is chosen; this activity recycles it in onDestroy.
	 */
	private Bitmap avatarBitmap = null;

	private OnClickListener avatarClickListener = new AvatarPickClickListener(
			this);

	/**
	 * Decodes the image at path scaled near w by h, then center-crops it to exactly that size. The
	 * first pass reads only the bounds; the sample factor is the smaller of the two ratios so
	 * neither side falls below the target, e.g. 1000x800 into 200x200 gives min(5, 4) = 4.
	 */
	private Bitmap createThumbnail(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		// Set bitmap options to scale the image decode target
		opts.inJustDecodeBounds = false;
		int height = opts.outHeight;
		int width = opts.outWidth;
		int inSampleSize = Math.min(width / w, height / h);
		// An image smaller than the target gives a ratio of 0, so the factor is clamped to 1 and
		// the image is decoded at full size.
		opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

		Bitmap map = BitmapFactory.decodeFile(path, opts);
		return ThumbnailUtils.extractThumbnail(map, w, h,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 如果不是用本站账号登录, 禁用编辑密码
	 */
	private void updateThirdPartyLoginView() {
		RenvilinApplication app = RenvilinApplication.getInstance();
		SharedPreferences prefs = app.getPreferences();
		// A missing preference counts as "renvilin", so only a stored other method empties the
		// password group and blanks its hint; this runs on every onStart, also on a group already
		// emptied.
		String loginMethod = prefs.getString("user_login_method", "renvilin");
		if (!loginMethod.equals("renvilin")) {
			LinearLayout ll = (LinearLayout) this
					.findViewById(R.id.user_editinfo_passwrod_group);
			ll.setBackgroundColor(Color.TRANSPARENT);
			TextView tv = (TextView) this
					.findViewById(R.id.login_header_passwrod_hint);
			tv.setText("");
			ll.removeAllViews();
		}
	}

	/**
	 * Turns a picked photo uri into the 200x200 avatar. When no activity answers the crop intent,
	 * the photo is scaled here and shown at once; otherwise a square 200x200 JPEG crop is
	 * requested into the cache file avatar.jpg under request code 53, which onActivityResult turns
	 * into avatarBitmap.
	 */
	private void cropAvatar(Uri photoUri) {
		String cacheFolder = FileUtil.getCacheDirectory();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(
				intent, 0);

		if (list.size() == 0) {
			// The picked photo itself: the camera's is the cache file, a gallery pick is read through
			// its uri.
			if ("file".equals(photoUri.getScheme())) {
				avatarBitmap = createThumbnail(photoUri.getPath(), 200, 200);
			} else {
				try {
					InputStream in = getContentResolver().openInputStream(photoUri);
					avatarBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(in),
							200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					in.close();
				} catch (IOException e) { }
			}
			showAvatar();
		} else {
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			File savePath = new File(cacheFolder, "avatar.jpg");
			try {
				// The output file is created before the crop starts; if creating it throws, no
				// crop is started.
				savePath.createNewFile();
				intent.putExtra("output", Uri.fromFile(savePath));
				this.startActivityForResult(intent, 53);
			} catch (IOException e) { }
		}
	}

	void showToast(String message) {
		RenvilinApplication.showNotification(this, message, 0,
				headerLayout.getHeight(), Color.RED);
	}

	/**
	 * Validates, then submits. The nickname must be 1 to 8 characters after trimming. The password
	 * fields are all or none: if any is filled, all must be, the MD5 of the old one must equal the
	 * decrypted stored password, and new must equal confirm. The old password reaches
	 * updateProfile as its MD5 hash, the new one as typed.
	 */
	final void saveProfile() {
		String nickName = nickNameInput.getText().toString();
		if (nickName.trim().length() == 0) {
			showToast(getString(R.string.nickname_empty));
			return;
		} else if (nickName.trim().length() > 8) {
			showToast(getString(R.string.nickname_too_long));
			return;
		}
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		String cnfPassword = confirmPasswordInput.getText().toString();

		// 验证密码
		if (oldPassword.length() != 0 || newPassword.length() != 0 || cnfPassword.length() != 0) {
			if (oldPassword.length() != 0 && newPassword.length() != 0 && cnfPassword.length() != 0)
			{
				oldPassword = Md5Util.md5(oldPassword);// 加密
				RenvilinApplication app = RenvilinApplication.getInstance();
				SharedPreferences prefs = app.getPreferences();
				String localPassword = prefs.getString(
						"user_passwrod", "");
				// If decryption throws, localPassword keeps the raw stored string and the
				// comparison below runs against that.
				try {
					localPassword = AesUtil.decrypt(
							"com.renvilin.android", localPassword);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!oldPassword.equals(localPassword)) {
					showToast(getString(R.string.password_error));
					return;
				} else if (!newPassword.equals(cnfPassword)) {
					showToast(getString(R.string.password_not_match));
					return;
				}
				
			}
			else
			{
				// 密码只填了一半
				if (oldPassword.length() == 0) {
					showToast(getString(R.string.old_password_empty));
					return;
				} else if (newPassword.length() == 0) {
					showToast(getString(R.string.new_password_empty));
					return;
				} else if (cnfPassword.length() == 0) {
					showToast(getString(R.string.confirm_password_empty));
					return;
				} 
			}
		
		}
		// 验证新密码长度
		if (oldPassword.length() > 0) {
			if (newPassword.length() < 6 || cnfPassword.length() < 6) {
				showToast(getString(R.string.new_password_too_short));
				return;
			}
			
			if (newPassword.length() > 32 || cnfPassword.length() > 32) {
				showToast(getString(R.string.new_password_too_long));
				return;
			}
		}

		DataManager.getInstance().updateProfile(nickName.trim(),
				gender,
				oldPassword,
				newPassword,
				avatarBitmap,
				saveCallback);
		// The progress dialog can be cancelled, and infoChanged is cleared as soon as the request
		// is sent, so back no longer asks even before the save completes.
		progressDialog = ProgressDialog.show(this,
				this.getString(R.string.app_title),
				getString(R.string.wait_msg_profile));
		progressDialog.setCancelable(true);
		infoChanged = false;
	}

	/**
	 * Only a non-null bitmap is shown and counts as a change, so a failed decode leaves both the
	 * image and the flag as they were.
	 */
	private void showAvatar() {
		if (avatarBitmap != null) {
			avatarView.setImageBitmap(avatarBitmap);
			infoChanged = true;
		}
	}

	/**
	 * Asks before leaving with unsaved changes; OK and cancel share one DialogButtonListener that
	 * is given the dialog.
	 */
	final void showExitDialog() {
		LayoutInflater lif = getLayoutInflater();
		View dialogLayout = lif.inflate(R.layout.alert_dialog, null);
		((TextView) dialogLayout.findViewById(R.id.alert_dialog_message))
				.setText(R.string.userinfo_exit_hint);
		Button btnOk = ((Button) dialogLayout.findViewById(R.id.alert_dialog_ok));
		btnOk.setText(getString(R.string.exit_msg));
		Dialog dialog = UiHelper.showCustomDialog(this, R.style.r_alert_dialog,
				dialogLayout, LayoutParams.WRAP_CONTENT);
		DialogButtonListener listener = new DialogButtonListener(
				this, dialog);
		btnOk.setOnClickListener(listener);
		((Button) dialogLayout.findViewById(R.id.alert_dialog_cancel))
				.setOnClickListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 51:
				String uri = "file://" + FileUtil.getCacheDirectory()
						+ "avatar.jpg";
				cropAvatar(Uri.parse(uri));
				break;
			case 52:
				// Code 52 crops the uri returned in the result intent, and ignores a missing
				// intent or uri.
				if (data != null) {
					Uri photoUri = data.getData();
					if (photoUri != null) {
						cropAvatar(photoUri);
					}
				}
				break;
			case 53:
				// Code 53 reads back the cropped file that the crop activity wrote.
				if (data != null) {
					avatarBitmap = BitmapFactory.decodeFile(FileUtil
							.getCacheDirectory() + "avatar.jpg");
					if (resultCode == RESULT_OK) {
						showAvatar();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_user_editinfo);
		// Result code 53 is set up front, so the caller gets it however this activity closes
		// unless it is changed later.
		setResult(53);

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		avatarImage = (ImageView) findViewById(R.id.user_editinfo_avatar_icon);
		nickNameInput = (EditText) findViewById(R.id.user_editinfo_nickname_input);
		genderText = (TextView) findViewById(R.id.user_editinfo_gender_text);
		avatarView = (ImageView) findViewById(R.id.user_editinfo_avatar_view);
		oldPasswordInput = (EditText) findViewById(R.id.user_editinfo_leave_oldpassword);
		newPasswordInput = (EditText) findViewById(R.id.user_editinfo_leave_newpassword);
		confirmPasswordInput = (EditText) findViewById(R.id.user_editinfo_leave_confirmpassword);
		submitButton = (Button) findViewById(R.id.user_editinfo_submit_button);

		// 显示个人信息
		UserInfo userInfo = DataManager.getInstance().getUserInfo();
		nickNameInput.setText(userInfo.nickname);
		genderText
				.setText(userInfo.gender == 1 ? R.string.userinfo_gender_male
						: R.string.userinfo_gender_female);
		gender = userInfo.gender;

		// 显示头像
		AvatarLoadListener imageListener = new AvatarLoadListener(this);
		RenvilinApplication.getInstance().getImageLoader()
				.loadImage(userInfo.avatar, imageListener, 0);

		textWatcher = new EditInfoTextWatcher(this);
		nickNameInput.addTextChangedListener(textWatcher);

		oldPasswordInput.addTextChangedListener(textWatcher);
		newPasswordInput.addTextChangedListener(textWatcher);
		confirmPasswordInput.addTextChangedListener(textWatcher);

		clickListener = new EditInfoClickListener(this);
		avatarImage.setOnClickListener(clickListener);
		genderText.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

		avatarView.setOnClickListener(avatarClickListener);
		((TextView) this.findViewById(R.id.user_editinfo_modify_picture))
				.setOnClickListener(avatarClickListener);

		saveCallback = new EditInfoSaveCallback(this);
	}

	protected void onDestroy() {
		// The view is cleared before recycling so it never draws a recycled bitmap.
		avatarView.setImageBitmap(null);
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handled here and returns false without calling super: it finishes directly when
		// nothing changed and otherwise only shows the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!infoChanged) {
				finish();

			} else {
				showExitDialog();
			}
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

	@Override
	protected void onStart() {
		super.onStart();
		updateThirdPartyLoginView();
	}

	
}
