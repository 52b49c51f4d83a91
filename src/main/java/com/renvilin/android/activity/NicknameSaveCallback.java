/*
 * Receives the result of logging in with QQ credentials: any success code finishes the login
 * screen, and any error shows the generic failure message. The progress dialog is not touched
 * here.
 */
package com.renvilin.android.activity;

import com.renvilin.android.R;
import com.renvilin.android.account.ResultListener;

class NicknameSaveCallback implements ResultListener {
    final SaveNicknameRunnable owner;

    NicknameSaveCallback(final SaveNicknameRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final int resultCode) {
        System.out.println("UserInfoListener.onComplete=login with qq is success");
        this.owner.owner.activity.finishWithSuccess();
    }

    @Override
    public void onError(final int resultCode) {
        this.owner.owner.activity.showError(this.owner.owner.activity.getString(R.string.failed));
    }
}
