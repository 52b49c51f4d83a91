/*
 * Handles the server reply to a profile edit. When the reply's "code" is 1, it copies the
 * requested nickname and gender into the manager's cached user info and reports success to the
 * listener. If a new password was supplied, it also stores an AES-encrypted MD5 of that password
 * in the app preferences. A code of -5 is passed to the listener as -5. Any other code, a network
 * failure or an unparsable reply reports 0.
 */
package com.renvilin.android.account;

import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.Md5Util;
import com.renvilin.common.utils.AesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

class EditUserInfoHandler extends AsyncHttpResponseHandler {
	/**
	 * Owns the cached userInfo that is updated only after the server confirms the edit.
	 */
	final DataManager manager;
	final String nickname;
	final int gender;
	final ResultListener listener;
	final String password;

	/**
	 * The nickname and gender passed here are the values that were sent; they are applied locally
	 * only when the reply succeeds.
	 */
	EditUserInfoHandler(DataManager manager, String nickname, int gender,
			ResultListener listener, String newpass) {
		this.manager = manager;
		this.nickname = nickname;
		this.gender = gender;
		this.listener = listener;
		this.password=newpass;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		listener.onError(0);
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			// A rejected edit leaves the local profile untouched, because the fields are written
			// only on code 1.
			if (code == 1) {
				manager.userInfo.nickname = nickname;
				manager.userInfo.gender = gender;
				listener.onSuccess(0);
				// An empty string means no password change was requested, so the stored value is
				// kept.
				if(!password.equals("")){
					SharedPreferences prefs = RenvilinApplication.getInstance().getPreferences();
					SharedPreferences.Editor editor=prefs.edit();
					// The password is hashed with MD5 first, and the hash is then encrypted before
					// it is written.
					editor.putString("user_passwrod", AesUtil.encrypt("com.renvilin.android", Md5Util.md5(password)));
					editor.commit();
				}
				Logger.log(DataManager.logTag, "DataManager.editUserInfo:success:" + response);
			}else{
				// -5 is the only server code forwarded as itself; every other failure collapses to
				// 0.
				if(code==-5){
					listener.onError(-5);
				}else{
					listener.onError(0);
					Logger.log(DataManager.logTag, "DataManager.editUserInfo:error:"+response);
				}
			}
		} catch (Exception e) {
			listener.onError(0);
		}
	}
}
