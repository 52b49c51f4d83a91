/*
 * Shows a user's profile for the "uid" extra of the launching intent. onCreate binds the top
 * views, inflates the header layout and binds its views. loadProfile then shows a cancellable
 * progress dialog and calls DataManager.recordVisit with a ProfileResponseHandler. The
 * package-visible fields hold the user, the three lists and the header views; loadImages, run on
 * each onStart, fetches the avatar and the game icons into the two photo grids. onDestroy clears
 * the data and strips the whole view tree.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.vo.AppBrief;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.android.vo.UserInfo;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户详细信息。
 *
 */
public class UserProfileActivity extends Activity {
    
    private ImageView avatarButton;
    TextView nameText;
    ListView listView;
    View headerView;
    ImageView avatarImage;
    TextView levelText;
    ImageView vipIcon;
    private TextView levelBadgeTarget;
    TextView fansText;
    TextView followText;
    TextView visitText;
    TextView signText;
    LinearLayout photoGridBottom;
    LinearLayout photoGridTop;
    private ProfileCloseClickListener profileClickListener =
            new ProfileCloseClickListener(this);

    /**
     * Icon edge length in pixels, set in onCreate.
     */
    int photoSize = 0;
    UserInfo userInfo = null;
    /**
     * gameLogList feeds the top photo grid and sameGameList the bottom one, matched by child
     * index.
     */
    ArrayList<AppBrief> gameLogList = new ArrayList<AppBrief>();
    ArrayList<AppBrief> sameGameList = new ArrayList<AppBrief>();
    ArrayList<UserActivity> eventList = new ArrayList<UserActivity>();
    View.OnClickListener itemClickListener = new ProfileTagClickListener(this);

    /**
     * Loads the avatar at half the screen width and, for each ImageView child of a grid, the icon
     * of the list entry at the same child index. A grid is filled only when its list is non-empty,
     * and then the list needs an entry for every ImageView index or get throws; e.g. three image
     * children need at least three entries.
     */
    final void loadImages() {
        if (userInfo != null) {
            RenvilinApplication.getInstance().getImageLoader()
                .loadImage(userInfo.avatar, new AvatarImageCallback(this),
                           RenvilinApplication.getInstance()
                           .getDeviceHelper().screenWidth / 2);
        }
        
        if (gameLogList.size() > 0) {
            int count = photoGridTop.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = photoGridTop.getChildAt(i);
                if (child instanceof ImageView) {
                    RenvilinApplication.getInstance().getImageLoader()
                        .loadImage(gameLogList.get(i).icon,
                                   new ViewImageCallback(this, child),
                                   photoSize);
                }
            }
        }
        
        if (sameGameList.size() > 0) {
            int count = photoGridBottom.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = photoGridBottom.getChildAt(i);
                if (child instanceof ImageView) {
                    RenvilinApplication.getInstance().getImageLoader()
                        .loadImage(sameGameList.get(i).icon,
                                   new ThumbImageCallback(this, child),
                                   photoSize);
                }
            }
        }
    }
    
    /** 加载用户的资料 */
    private void loadProfile(final int uid) {
        // The dialog's cancel listener is a ProfileDialogCancelListener; the visit request's
        // response goes to a ProfileResponseHandler.
        ProgressDialog progress = RenvilinApplication.getInstance().showProgressDialog(this);
        progress.setOnCancelListener(
                new ProfileDialogCancelListener(this));
        
        DataManager.getInstance().recordVisit(uid,
                                              new ProfileResponseHandler(this));
    }
    
    /**
     * Walks the view tree depth-first, clearing each background drawable's callback so the
     * drawable no longer refers to its view, then removes the children. AdapterView subclasses are
     * skipped because they do not support removeAllViews.
     */
    private void recycleViews(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    recycleViews(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }
    
    /**
     * Sets RESULT_CANCELED before finishing, so this path always reports a cancel to the caller.
     */
    final void closeWithResult() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
    /**
     * Draws the count as an orange badge on the level target. Sizes are raw pixels: 26 below xhigh
     * density (320 dpi) and 32 from there up, with 18px text. Each call creates a new BadgeView.
     */
    final void showBadge(int count) {
        BadgeView badge = new BadgeView(this, levelBadgeTarget);
        badge.setPadding(0, 0, 0, 0);
        badge.setTypeface(Typeface.DEFAULT);
        badge.setBadgeBackgroundColor(0xFFFF9C00);
        badge.setBadgeMargin(0);
        badge.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        badge.setSingleLine(true);
        int densityDpi = RenvilinApplication.getInstance().getDeviceHelper().densityDpi;
        if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            badge.setWidth(26);
            badge.setHeight(26);
        } else {
            badge.setWidth(32);
            badge.setHeight(32);
        }
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18f);
        badge.setText((count)+"");
        badge.show();
    }
    
    /** 设置等级背景 */
    final void updateLevelBackground(int levelIndex) {
        // Levels go in bands of ten, each with its own drawable: 35 falls in 31 to 40 and gets the
        // lv40 background, anything up to 10 (zero and negatives too) gets the base one, and above
        // 100 the background is left unchanged.
        if (levelIndex <= 10) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg);
        }
        else if (levelIndex <= 20) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_visitor);
        }
        else if (levelIndex <= 30) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_knight);
        }
        else if (levelIndex <= 40) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_lv40);
        }
        else if (levelIndex <= 50) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_minister);
        }
        else if (levelIndex <= 60) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_king);
        }
        else if (levelIndex <= 70) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_supervisor);
        }
        else if (levelIndex <= 80) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_lv80);
        }
        else if (levelIndex <= 90) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_emperor);
        }
        else if (levelIndex <= 100) {
            levelBadgeTarget.setBackgroundResource(R.drawable.profile_level_badge_bg_war_god);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.activity_user_profile);
        // The screen width less 64 pixels, divided by seven; e.g. a 720-pixel screen gives (720 -
        // 64) / 7 = 93.
        photoSize = (RenvilinApplication.getInstance().getDeviceHelper().screenWidth - 64) / 7;
        
        avatarButton = (ImageView) findViewById(R.id.profile_avatar_button);
        nameText = (TextView) findViewById(R.id.profile_header_name);
        listView = (ListView) findViewById(R.id.profile_listview);
        
        // The header is inflated with a null parent and its views are bound right away.
        headerView = getLayoutInflater().inflate(R.layout.activity_profile_header, null);
        avatarImage = (ImageView) headerView.findViewById(R.id.activity_profile_header_avatar);
        levelText = (TextView) headerView.findViewById(R.id.activity_profile_header_level);
        vipIcon = (ImageView) headerView.findViewById(R.id.profile_vip_icon);
        levelBadgeTarget = (TextView) headerView.findViewById(R.id.profile_level_bg_target);
        fansText = (TextView) headerView.findViewById(R.id.activity_profile_fans_count);
        followText = (TextView) headerView.findViewById(R.id.activity_profile_follow_count);
        visitText = (TextView) headerView.findViewById(R.id.activity_profile_visit_count);
        signText = (TextView) headerView.findViewById(R.id.activity_profile_sign_text);
        photoGridBottom = (LinearLayout) headerView.findViewById(R.id.activity_profile_photo_grid_bottom);
        photoGridTop = (LinearLayout) headerView.findViewById(R.id.activity_profile_photo_grid_top);
        
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras; a missing "uid" reads as 0.
        loadProfile(bundle.getInt("uid"));
    }

    protected void onDestroy() {
        // Clears the data and detaches the list adapter, then strips the whole window tree before
        // super.onDestroy.
        userInfo = null;
        gameLogList.clear();
        sameGameList.clear();
        eventList.clear();
        listView.setAdapter(null);
        recycleViews(getWindow().getDecorView());
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED and is also passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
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

    @Override
    protected void onStart() {
        super.onStart();
        // The avatar button's listener is set only between onStart and onStop, and the images
        // reload on every start.
        avatarButton.setOnClickListener(profileClickListener);
        loadImages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        avatarButton.setOnClickListener(null);
    }
}
