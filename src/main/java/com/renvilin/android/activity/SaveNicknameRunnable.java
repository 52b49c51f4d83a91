/*
 * Runs on the UI thread with a successful QQ user-info response. It stores the nickname in the app
 * preferences, then logs in through DataManager with the Tencent instance's open id and access
 * token plus the nickname, passing the result to NicknameSaveCallback. A response without a
 * nickname string is only logged, and no login takes place.
 */
package com.renvilin.android.activity;

import android.content.SharedPreferences;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

class SaveNicknameRunnable implements Runnable {
    final JSONObject userInfo;
    final QqRequestListener owner;

    SaveNicknameRunnable(final QqRequestListener owner, final JSONObject userInfo) {
        this.owner = owner;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        try {
            final String nickname = this.userInfo.getString("nickname");
            // QQ 登录昵称保存在本地的逻辑
            final SharedPreferences.Editor prefs = RenvilinApplication.getInstance().getPreferences().edit();
            prefs.putString("qq_login_nickname", nickname);
            // commit writes synchronously, so the nickname is stored before the login starts.
            prefs.commit();
            // 使用 QQ 账号登录
            DataManager.getInstance().loginWithQQ(this.owner.activity.tencent.getOpenId(), this.owner.activity.tencent.getAccessToken(), nickname, new NicknameSaveCallback(this));
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
