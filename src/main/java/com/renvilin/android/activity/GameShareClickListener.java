/*
 * Checks and starts a share from GameShareActivity. It needs at least one available share item, at
 * least one checked item and non-blank content, and shows a red notification for the first check
 * that fails. Otherwise it builds the list of checked platforms in a fixed order and passes it to
 * activity.startShare.
 */
package com.renvilin.android.activity;

import android.graphics.Color;
import android.view.View;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.share.Platform;

import java.util.LinkedList;

class GameShareClickListener implements View.OnClickListener {
    
    final GameShareActivity activity;
    
    GameShareClickListener(GameShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, so with no available tools the user sees that message even
        // if the content is also empty.
        if (!activity.sinaItem.isAvailable() && !activity.tencentItem.isAvailable() && !activity.qzoneItem.isAvailable() && !activity.weixinItem.isAvailable()) {
            RenvilinApplication.showNotification(
                    activity,
                    activity.getString(R.string.no_exist_share_tool),
                    0, activity.backButton.getHeight(),
                    Color.RED);
        } else if (!activity.sinaItem.isChecked() && !activity.tencentItem.isChecked() && !activity.qzoneItem.isChecked() && !activity.weixinItem.isChecked()) {
            RenvilinApplication.showNotification(
                    activity,
                    activity.getString(R.string.no_select_share_tool),
                    0, activity.backButton.getHeight(),
                    Color.RED);
        } else if (activity.contentEdit.getText().toString().trim().length() == 0) {
            RenvilinApplication.showNotification(
                    activity,
                    activity.getString(R.string.share_game_content_empty),
                    0, activity.backButton.getHeight(),
                    Color.RED);
        } else {
            // Every done flag starts true and only checked platforms are set back to false.
            // Because GameShareCallback waits for all four flags, unchecked platforms never hold
            // back completion. For example, checking TENCENT and WEIXIN gives the list [TENCENT,
            // WEIXIN] with sinaDone and qzoneDone already true.
            LinkedList<Platform> platformList = new LinkedList<Platform>();
            
            activity.sinaDone = true;
            activity.tencentDone = true;
            activity.qzoneDone = true;
            activity.weixinDone = true;
            
            if (activity.sinaItem.isChecked()) {
                platformList.add(Platform.SINA);
                activity.sinaDone = false;
            }
            
            if (activity.tencentItem.isChecked()) {
                platformList.add(Platform.TENCENT);
                activity.tencentDone = false;
            }
            
            if (activity.qzoneItem.isChecked()) {
                platformList.add(Platform.QZONE);
                activity.qzoneDone = false;
            }
            if (activity.weixinItem.isChecked()) {
                platformList.add(Platform.WEIXIN);
                activity.weixinDone = false;
            }
            
            activity.startShare(platformList);
        }
    }
}
