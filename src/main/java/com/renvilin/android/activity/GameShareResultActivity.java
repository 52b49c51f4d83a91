/*
 * Shows the outcome of a share for each of four platforms and lets failed ones be retried. It
 * reads the game name and a result array from the intent, shortens the name for the header, tags
 * each item with its Platform and gives all four one ShareResultListener. Each slot decides its
 * item: -1 shows it as failed and enabled, 1 as succeeded and disabled, 0 hides it.
 * retryResultCode matches the 501 result that GameShareActivity treats as a retry request, read
 * with the retryPlatformIndex and result extras.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.android.adapter.StartsAdapter;
import com.renvilin.android.share.Platform;
import com.renvilin.android.ui.ShareItemView;
import com.umeng.analytics.MobclickAgent;

public class GameShareResultActivity extends Activity {
    private ImageView backButton;
    private ShareItemView sinaItem;
    private ShareItemView tencentItem;
    private ShareItemView qzoneItem;
    private ShareItemView weixinItem;
    /**
     * Expected to hold at least four entries, indexed SINA, TENCENT, QZONE, WEIXIN, the same order
     * GameShareActivity uses for shareResults.
     */
    int[] shareResults;
    Platform platform;
    /**
     * GameShareActivity.onActivityResult restarts sharing for one platform when it receives this
     * code.
     */
    final int retryResultCode = 501;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Crash reporting for this screen.
        MobclickAgent.onError(this);
        setContentView(R.layout.share_result_activity);
        backButton = (ImageView) findViewById(R.id.share_item_back); // 返回按钮
        backButton.setOnClickListener(new GameShareResultFinishListener(this));
        Bundle b = this.getIntent().getExtras();
        String name = b.getString("name");
        shareResults = b.getIntArray("result");

        // 游戏名称
        String gameShareName = name.substring(0,
                StartsAdapter.truncateIndex(name, 8.0));
        ((TextView) findViewById(R.id.share_item_name)).setText(gameShareName);

        // One listener serves all four items; each item's Platform tag tells them apart.
        ShareResultListener gameShareItemListener = new ShareResultListener(this);
        // 新浪微博
        sinaItem = (ShareItemView) findViewById(R.id.share_item_weibo_item);
        sinaItem.setTag(Platform.SINA);
        sinaItem.setOnShareItemViewListener(gameShareItemListener);
        // 腾讯微博
        tencentItem = (ShareItemView) findViewById(R.id.share_item_qq_item);
        tencentItem.setTag(Platform.TENCENT);
        tencentItem.setOnShareItemViewListener(gameShareItemListener);
        // QQ空间
        qzoneItem = (ShareItemView) findViewById(R.id.share_item_qzone_item);
        qzoneItem.setTag(Platform.QZONE);
        qzoneItem.setOnShareItemViewListener(gameShareItemListener);
        //微信
        weixinItem = (ShareItemView) findViewById(R.id.share_item_wechat_item);
        weixinItem.setTag(Platform.WEIXIN);
        weixinItem.setOnShareItemViewListener(gameShareItemListener);

        // 新浪微博
        if (this.shareResults[0] == -1) {
            sinaItem.setVisibility(View.VISIBLE);
            sinaItem.setFailed(true);
            sinaItem.setItemEnabled(true);
        } else if (this.shareResults[0] == 1) {
            sinaItem.setVisibility(View.VISIBLE);
            sinaItem.setFailed(false);
            sinaItem.setItemEnabled(false);
        } else if (this.shareResults[0] == 0) {
            sinaItem.setVisibility(View.GONE);
        }

        // 腾讯微博
        if (this.shareResults[1] == -1) {
            tencentItem.setVisibility(View.VISIBLE);
            tencentItem.setFailed(true);
            tencentItem.setItemEnabled(true);
        } else if (this.shareResults[1] == 1) {
            tencentItem.setVisibility(View.VISIBLE);
            tencentItem.setFailed(false);
            tencentItem.setItemEnabled(false);
        } else if (this.shareResults[1] == 0) {
            tencentItem.setVisibility(View.GONE);
        }

        // QQ空间
        if (this.shareResults[2] == -1) {
            qzoneItem.setVisibility(View.VISIBLE);
            qzoneItem.setFailed(true);
            qzoneItem.setItemEnabled(true);
        } else if (this.shareResults[2] == 1) {
            qzoneItem.setVisibility(View.VISIBLE);
            qzoneItem.setFailed(false);
            qzoneItem.setItemEnabled(false);
        } else if (this.shareResults[2] == 0) {
            qzoneItem.setVisibility(View.GONE);
        }
        // 微信朋友圈
        if (this.shareResults[3] == -1) {
            // Same rule as the other three slots, with the enabled and failed setters called in
            // the reverse order.
            weixinItem.setVisibility(View.VISIBLE);
            weixinItem.setItemEnabled(true);
            weixinItem.setFailed(true);
        } else if (this.shareResults[3] == 1) {
            weixinItem.setVisibility(View.VISIBLE);
            weixinItem.setItemEnabled(false);
            weixinItem.setFailed(false);
        } else if (this.shareResults[3] == 0) {
            weixinItem.setVisibility(View.GONE);
        }

        // 关闭按钮
        Button closeBtn = (Button) findViewById(R.id.share_item_cancel);
        // Close button, found by the share_item_cancel id.
        closeBtn.setOnClickListener(new ShareResultCloseListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Session analytics follow the activity's pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
