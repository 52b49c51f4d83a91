/*
 * Receives the result of saving the profile. On success code 0, it clears the avatar view and
 * removes the current avatar from both the image loader's cache and the file cache, so later loads
 * do not reuse the old image. It then dismisses the progress dialog and closes the screen with
 * result code 53. On error, it dismisses the dialog and shows a red notification, with a specific
 * message for code -5.
 */
package com.renvilin.android.activity;

import android.graphics.Color;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;
import com.renvilin.android.vo.UserInfo;
import com.renvilin.common.utils.FileUtil;

class EditInfoSaveCallback implements ResultListener {
    final UserEditInfoActivity activity;

    EditInfoSaveCallback(final UserEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int resultCode) {
        if (resultCode == 0) {
            this.activity.avatarView.setImageBitmap(null);
            final UserInfo info = DataManager.getInstance().getUserInfo();

            RenvilinApplication.getInstance().getImageLoader().removeFromCache(info.avatar);
            FileUtil.deleteCached(info.avatar);
            this.activity.setResult(53);
            this.activity.progressDialog.dismiss();
            this.activity.finish();
        }
    }

    @Override
    public void onError(final int resultCode) {
        this.activity.progressDialog.dismiss();
        String errorNotice = "";
        if (resultCode == -5) {
            errorNotice = this.activity.getString(R.string.save_failed_aipai);
        } else {
            errorNotice = this.activity.getString(R.string.save_failed_unkown);
        }
        RenvilinApplication.showNotification(this.activity, errorNotice, 0, 0, Color.RED);
    }

}
