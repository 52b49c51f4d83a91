/*
 * Receives share and login events for GameShareActivity and updates the activity's fields. While
 * sharing is in progress, each share result first starts the next platform through
 * shareNextPlatform. It then records each platform's outcome in shareResults slots 0 to 3 (SINA,
 * TENCENT, QZONE, WEIXIN) and sets the matching done flag. Once all four done flags are true, it
 * opens GameShareResultActivity with a copy of the results and zeroes them. Login results set the
 * matching item's checked state, and share errors show a red notification.
 */
package com.renvilin.android.activity;

import android.content.Intent;
import android.graphics.Color;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.share.Platform;
import com.renvilin.android.share.ShareCallback;
import com.renvilin.android.share.ShareResult;

class GameShareCallback implements ShareCallback {
    
    final GameShareActivity activity;
    
    GameShareCallback(GameShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized on this callback instance, so overlapping calls to the same instance run one at
     * a time.
     */
    @Override
    public synchronized void onShareResult(ShareResult shareResult) {
        // Events that arrive while progressDialog is null are ignored, here and in onShareError.
        if (activity.progressDialog != null) {
            // The next platform is started before this result is recorded.
            if (activity.isSharing) {
                activity.shareNextPlatform();
            }
            // A platform counts as finished once its result is not -102; 200 stores 1 (success), any other -1 (failed)
            if (activity.sinaItem.isChecked() && !activity.sinaDone) {
                // A result of -102 leaves the platform pending, so it is read again on the next
                // event.
                int result = shareResult.getResult(Platform.SINA);
                if (result != -102) {
                    activity.shareResults[0] = 1;
                    System.out.println("------weibo-----" + result);
                    activity.sinaDone = true;
                    if (result != 200) {
                        activity.shareResults[0] = -1;
                    }
                }
            }
            if (activity.tencentItem.isChecked() && !activity.tencentDone) {
                int result = shareResult.getResult(Platform.TENCENT);
                if (result != -102) {
                    activity.shareResults[1] = 1;
                    System.out.println("------tencent-----" + result);

                    activity.tencentDone = true;
                    if (result != 200) {
                        activity.shareResults[1] = -1;
                    }
                }
            }
            if (activity.qzoneItem.isChecked() && !activity.qzoneDone) {
                int result = shareResult.getResult(Platform.QZONE);
                if (result != -102) {
                    activity.shareResults[2] = 1;
                    System.out.println("------qzone-----" + result);
                    activity.qzoneDone = true;
                    if (result != 200) {
                        activity.shareResults[2] = -1;
                    }
                }
            }
            if (activity.weixinItem.isChecked() && !activity.weixinDone) {
                int result = shareResult.getResult(Platform.WEIXIN);
                if (result != -102) {
                    activity.shareResults[3] = 1;
                    System.out.println("------weixin-----" + result);
                    activity.weixinDone = true;
                    if (result != 200) {
                        activity.shareResults[3] = -1;
                    }
                }
            }
            
            // Completion needs all four flags. Because unchecked platforms start as done, sharing
            // only to SINA completes as soon as SINA reports anything other than -102.
            if (activity.sinaDone && activity.tencentDone && activity.qzoneDone && activity.weixinDone) {
                activity.hideProgress();
                
                Intent intent = new Intent(activity, GameShareResultActivity.class);
                intent.putExtra("name", activity.nameText.getText().toString());
                // The array is cloned because its slots are zeroed right after starting the
                // activity.
                intent.putExtra("result", activity.shareResults.clone());
                intent.putExtra("content", activity.contentEdit.getText().toString());
                // shareInfo slots 0, 1 and 2 supply the image, the share url and playout, in that
                // order.
                intent.putExtra("img", activity.shareInfo[0]);
                intent.putExtra("shareUrl", activity.shareInfo[1]);
                intent.putExtra("playout", activity.shareInfo[2]);
                intent.putExtra("title", activity.getString(R.string.share_result));
                
                activity.startActivityForResult(intent, 9001);
                activity.overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                
                // Only the result slots are reset here; the done flags are reset by
                // GameShareClickListener when the next share starts.
                activity.shareResults[0] = 0;
                activity.shareResults[1] = 0;
                activity.shareResults[2] = 0;
                activity.shareResults[3] = 0;
            }
        }
    }

    @Override
    public void onShareError(Platform platform, String message) {
        if (activity.progressDialog != null) {
            if (activity.isSharing) {
                // An error also starts the next platform, but it sets no done flag and records
                // nothing in shareResults.
                activity.shareNextPlatform();
            }
            RenvilinApplication.showNotification(
                    activity,
                    message,
                    0, activity.backButton.getHeight(),
                    Color.RED);
        }
    }

    @Override
    public void onLoginResult(Platform platform, boolean success) {
        // 登录结果
        if (platform == Platform.SINA) {
            if (success) {
                activity.sinaItem.setChecked(true);
            } else {
                activity.sinaItem.setChecked(false);
            }
        } else if (platform == Platform.TENCENT) {
            if (success) {
                activity.tencentItem.setChecked(true);
            } else {
                activity.tencentItem.setChecked(false);
            }
        } else if (platform == Platform.QZONE) {
            if (success) {
                activity.qzoneItem.setChecked(true);
            } else {
                activity.qzoneItem.setChecked(false);
            }
        } else if (platform == Platform.WEIXIN) {
            if (success) {
                activity.weixinItem.setChecked(true);
            } else {
                activity.weixinItem.setChecked(false);
            }
        }
    }

}
