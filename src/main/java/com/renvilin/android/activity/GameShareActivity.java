/*
 * Runs the share screen for one game. It reads the game name, image URLs, share page, download
 * link and video title from the launching intent, fills an editable description capped at 140
 * characters, and enables each of the four platform items according to ShareManager support.
 * Sharing is queue-driven: startShare shows a cancellable progress dialog, creates a fresh
 * callback and calls shareNextPlatform, which pops one platform, clears its done flag and passes
 * the text to ShareManager. onActivityResult forwards foreign request codes to ShareManager, and
 * for request 9001 with result 501 re-queues the single platform named by the returned retry
 * index.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.adapter.StartsAdapter;
import com.renvilin.android.share.FixedContext;
import com.renvilin.android.share.Platform;
import com.renvilin.android.share.ShareManager;
import com.renvilin.android.ui.ShareItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 分享
 */
public class GameShareActivity extends Activity {

    // 主窗口
    ImageView backButton;
    TextView nameText;
    ImageView coverImage;
    EditText contentEdit;
    TextView wordCountText;

    // 分享项
    ShareItemView sinaItem;
    ShareItemView tencentItem;
    ShareItemView qzoneItem;
    ShareItemView weixinItem;

    private Button shareButton;

    // 分享管理
    ShareManager shareManager;
    ProgressDialog progressDialog;
    private String shareTitle;
    /**
     * Queue consumed front-first by shareNextPlatform; startShare stores the caller's list itself,
     * so popping empties that list.
     */
    private LinkedList<Platform> pendingPlatforms;
    private GameShareCallback shareCallback;

    // 各平台分享
    boolean sinaDone = true;
    boolean tencentDone = true;
    boolean qzoneDone = true;

    boolean weixinDone = true;
    /**
     * One slot per platform in the order SINA, TENCENT, QZONE, WEIXIN, matching the retry index
     * mapping in onActivityResult; replaced by the array returned with result 501.
     */
    int[] shareResults = new int[]{0, 0, 0, 0};
    private String mVideoTitle = "";
    private String mStatTitle = "";

    // 网站下载链接
    private String downloadUrl = "";

    // 分享的内容
    /*
    * shareInfo[0] 分享图片的URL
    * shareInfo[1] 分享页URL
    * shareInfo[2] playout
    * shareInfo[3] 大图URL
    * shareInfo[4] 描述信息
    * shareInfo[5] 视频标题
    * */
    String[] shareInfo = new String[]{"", "", "", "", "", ""};

    boolean isSharing = false; // 正在分享标志

    /**
     * Must run before bindListeners and readIntentData, which both use these views; each item
     * carries its Platform as its view tag.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.share_item_back);
        nameText = (TextView) findViewById(R.id.share_item_name);
        coverImage = (ImageView) findViewById(R.id.share_item_cover_img);
        contentEdit = (EditText) findViewById(R.id.share_item_content);
        wordCountText = (TextView) findViewById(R.id.share_word_count_txt);
        sinaItem = (ShareItemView) findViewById(R.id.share_item_weibo_item);
        sinaItem.setTag(Platform.SINA);
        tencentItem = (ShareItemView) findViewById(R.id.share_item_qq_item);
        tencentItem.setTag(Platform.TENCENT);
        qzoneItem = (ShareItemView) findViewById(R.id.share_item_qzone_item);
        qzoneItem.setTag(Platform.QZONE);
        weixinItem = (ShareItemView) findViewById(R.id.share_item_wechat_item);
        weixinItem.setTag(Platform.WEIXIN);
        shareButton = (Button) findViewById(R.id.share_item_cancel);
    }

    /**
     * The callback is created before the first send because shareNextPlatform sends nothing while
     * shareCallback is null; each call replaces any earlier callback and queue.
     */
    final void startShare(LinkedList<Platform> platforms) {
        showProgress();
        shareCallback = new GameShareCallback(this);
        pendingPlatforms = platforms;
        shareNextPlatform();
    }

    /*
     * 读取intent数据
     */
    private void readIntentData() {

        // defaultDesc is a format string taking name, video text and download URL in that order;
        // appendDesc is added only when a share page URL is present.
        String defaultDesc = getString(R.string.share_input_default_desc);
        String appendDesc = getString(R.string.share_input_append_desc);

        Bundle b = this.getIntent().getExtras();
        String name = b.getString("name");
        // Fixed prefix plus the game name; used as the title on both share paths.
        shareTitle = "【猎游精品推荐】" + name;
        shareInfo[0] = b.getString("img");
        shareInfo[1] = b.getString("shareUrl");
        shareInfo[2] = b.getString("playout");
        shareInfo[3] = b.getString("img_big");
        shareInfo[4] = b.getString("description");
        shareInfo[5] = b.getString("videoTitle");
        downloadUrl = b.getString("webDownloadUrl");
        mVideoTitle = b.getString("videoTitle");
        // The cover is requested at 40% of screen width, for example 288 px on a 720 px wide
        // screen.
        RenvilinApplication.getInstance().getImageLoader().loadImage(shareInfo[0],
                new GameShareImageCallback(this),
                (int) (RenvilinApplication.getInstance().getDeviceHelper().screenWidth * 0.4));

        wordCountText.setText(contentEdit.getText().length() + getString(R.string.share_word_count_txt));
        // TextView.setText also passes through this filter, so a default description longer than
        // 140 characters is cut to 140 (the cursor goes to the end of what is kept).
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        String videoDesc = "";
        // With a null or empty video title, videoDesc stays empty and the second format argument
        // is blank.
        if(mVideoTitle!=null && !mVideoTitle.isEmpty()){
            videoDesc = String.format(getString(R.string.format_video_desc_txt), mVideoTitle);
        }

        // 刚进入分享页面，分享描述为默认描述
        String shareContent = String.format(defaultDesc, name, videoDesc, downloadUrl);
        // Gives "name-videoTitle", for example "Foo-Trailer"; String.format writes a null video
        // title as "null", giving "Foo-null".
        mStatTitle = String.format("%1$s-%2$s", name, mVideoTitle);
        // A non-empty page URL also chooses shareWithPageUrl over shareWithDownloadUrl in
        // shareNextPlatform.
        if (!shareInfo[1].equals("")) {
            shareContent += appendDesc;
        }
        contentEdit.setText(shareContent);
        // Puts the cursor after the last kept character so typing continues at the end.
        contentEdit.setSelection(contentEdit.length());

        String shareName = name.substring(0,
                StartsAdapter.truncateIndex(name, 8.0));
        nameText.setText(shareName);
    }

    /*
     * 检查各分享平台支持情况
     */
    private void updatePlatformStates() {
        // Each item is enabled only when ShareManager reports support; shareManager must already
        // be initialised, which onCreate guarantees by calling this last.
        if (shareManager.isPlatformSupported(this, Platform.SINA)) {
            sinaItem.setItemEnabled(true);
        } else {
            sinaItem.setItemEnabled(false);
        }

        if (shareManager.isPlatformSupported(this, Platform.TENCENT)) {
            tencentItem.setItemEnabled(true);
        } else {
            tencentItem.setItemEnabled(false);
        }

        if (shareManager.isPlatformSupported(this, Platform.QZONE)) {
            qzoneItem.setItemEnabled(true);
        } else {
            qzoneItem.setItemEnabled(false);
        }

        if (shareManager.isPlatformSupported(this, Platform.WEIXIN)) {
            weixinItem.setItemEnabled(true);
        } else {
            weixinItem.setItemEnabled(false);
        }
    }

    /*
     * 设置各项监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(new GameShareFinishListener(this));
        contentEdit.addTextChangedListener(new GameShareTextWatcher(this));
        GameShareItemListener shareItemListener = new GameShareItemListener(this);
        sinaItem.setOnShareItemViewListener(shareItemListener);
        tencentItem.setOnShareItemViewListener(shareItemListener);
        qzoneItem.setOnShareItemViewListener(shareItemListener);
        weixinItem.setOnShareItemViewListener(shareItemListener);
        shareButton.setOnClickListener(new GameShareClickListener(this));
    }

    /*
     * 显示进度对话框
     */
    private void showProgress() {
        // At most one dialog at a time. Cancelling it triggers GameShareCancelListener.
        if (progressDialog == null) {
            // Empty title, only the waiting message.
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.waiting));
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new GameShareCancelListener(this));
        }
    }

    /*
     * 关闭进度对话框
     */
    final void hideProgress() {
        // Clearing the field lets the next showProgress create a new dialog instead of skipping.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /*
     * 分享到下一个平台
     */
    final void shareNextPlatform() {
        // isSharing is cleared only when the queue is null or empty; the early return for an
        // unknown platform leaves it true.
        isSharing = true;
        String picUrl = shareInfo[0];
        // The big image falls back to the small image URL when shareInfo[3] is null or empty.
        String bigPic = shareInfo[0];
        if (shareInfo[3] != null && !shareInfo[3].isEmpty()) {
            bigPic = shareInfo[3];
        }

        if (pendingPlatforms == null || pendingPlatforms.isEmpty()) {
            isSharing = false;
            return;
        }

        // Each platform is taken off the queue and its done flag cleared before sending.
        Platform platform = pendingPlatforms.pop();
        if (platform == Platform.SINA) {
            sinaDone = false;
        } else if (platform == Platform.TENCENT) {
            tencentDone = false;
        } else if (platform == Platform.QZONE) {
            qzoneDone = false;
        } else if (platform == Platform.WEIXIN) {
            weixinDone = false;
        } else {
            // A platform outside the four returns without sending, and the rest of the queue is
            // left in place.
            return;
        }

        // Without a callback nothing is sent, and the platform's done flag stays false.
        if (shareCallback != null) {
            // With no page URL, the download link and description are shared; otherwise the page
            // URL, playout and stat title are shared. Both paths take the current edited text and
            // the big image.
            if (shareInfo[1].equals("")) {
                shareManager.shareWithDownloadUrl(this, shareTitle, downloadUrl,
                        shareInfo[4], contentEdit.getText().toString(),
                        bigPic, shareCallback, platform);
            } else {
                shareManager.shareWithPageUrl(this, shareTitle, contentEdit.getText()
                        .toString(), shareInfo[4], shareInfo[2], shareInfo[1],
                        bigPic, mStatTitle, shareCallback, platform);
            }

        }
    }

    /**
     * Request 9001 is handled here and every other code goes to ShareManager; results 200 and 500
     * need no action.
     */
    @Override
    protected synchronized void onActivityResult(int requestCode,
                                                 int resultCode, Intent data) {
        if (requestCode != 9001) {
            shareManager.handleActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 200) {
                // 分享成功
            } else if (resultCode == 500) {
                // 取消分享
            } else if (resultCode == 501) {
                // 重新分享
                Bundle b = data.getExtras();
                int retryIndex = b.getInt("retryPlatformIndex");
                shareResults = b.getIntArray("result");
                Platform platform = null;
                // Index 0 to 3 maps to SINA, TENCENT, QZONE, WEIXIN; for example, 2 restarts a
                // one-item queue holding QZONE. Any other index leaves platform null and nothing
                // is restarted.
                if (retryIndex == 0) {
                    platform = Platform.SINA;
                } else if (retryIndex == 1) {
                    platform = Platform.TENCENT;
                } else if (retryIndex == 2) {
                    platform = Platform.QZONE;
                } else if (retryIndex == 3) {
                    platform = Platform.WEIXIN;
                }

                if (platform != null) {
                    LinkedList<Platform> list = new LinkedList<Platform>();
                    list.add(platform);
                    startShare(list);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers crash reporting through a FixedContext wrapper around this activity.
        MobclickAgent.onError(new FixedContext(this));
        setContentView(R.layout.share_menu);

        // 初始化分享管理
        shareManager = new ShareManager();
        shareManager.init(this);

        // 初始化视图
        initViews();

        // 设置监听器
        bindListeners();

        // 初始化数据
        readIntentData();

        // 初始化分享平台状态
        updatePlatformStates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ShareManager's hold on this activity after the framework teardown.
        shareManager.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that reach this running activity are passed to ShareManager.
        shareManager.handleNewIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Session analytics are paused and resumed with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
