/*
 * Shows one game's detail screen. onCreate builds an AppDetail from the "game_content" JSON and
 * "game_aid" extras, or from saved state. It then fills the header views and builds three tabs
 * whose fragments read data back through the GameDataSource getters. The value from
 * DataManager.compareGameVersion decides the action button's look, text and tag. Across
 * recreation, the detail is saved as its toString text, with "{}" meaning none, along with
 * hadInstalled and the draft comment text.
 */
package com.renvilin.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.navigation.ActivityNavigator;
import com.renvilin.android.gamedetail.GameDetailFragment;
import com.renvilin.android.gamedetail.GameGridFragment;
import com.renvilin.android.gamedetail.GameOverviewFragment;
import com.renvilin.android.callback.GameDataSource;
import com.renvilin.android.callback.MessageCallback;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.AppUser;
import com.renvilin.android.vo.Comment;
import com.renvilin.android.vo.CoverImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends FragmentActivity implements MessageCallback,
        GameDataSource {
    FragmentTabHost tabHost;
    /**
     * True only when compareGameVersion returned 0; saved and restored across recreation.
     */
    public boolean hadInstalled = false;
    AppDetail gameDetail;
    private List<View> tabViews;
    /**
     * Draft comment text, read and written through updateCommentText and kept across recreation.
     */
    private String commentText = "";
    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleText;
    ImageView coverView;
    private TextView infoText;
    private Button actionButton;
    private GameDetailTabChangeListener tabChangeListener = new GameDetailTabChangeListener(this);
    public View.OnClickListener clickListener = new GameTagClickListener(this);

    /**
     * "{}" is the marker onSaveInstanceState writes for a missing detail. Mapping it to null makes
     * onCreate skip binding and tabs.
     */
    private AppDetail parseGameDetail(String json) {
        if (!json.equals("{}")) {
            gameDetail = new AppDetail(json);
        } else {
            gameDetail = null;
        }

        return gameDetail;
    }

    /**
     * Looks up and fills the header views. The icon loads asynchronously at half the screen width
     * through GameDetailImageCallback.
     */
    private void bindGameDetail(AppDetail game) {
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new GameDetailClickListener(this));

        menuButton = (ImageView) findViewById(R.id.iv_title_menu);
        menuButton.setOnClickListener(new GameDetailShareListener(this));

        coverView = (ImageView) findViewById(R.id.game_detail_logo);
        RenvilinApplication.getInstance().getImageLoader()
                .loadImage(game.icon, new GameDetailImageCallback(this),
                        RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2);

        titleText = (TextView) findViewById(R.id.game_detail_name);
        titleText.setText(game.name);

        infoText = (TextView) findViewById(R.id.game_detail_info);
        infoText.setText(game.hot + getString(R.string.hot_string));
        infoText.setCompoundDrawables(RenvilinApplication.getLevelIcon(game.hot, this), null, null,
                null);

        actionButton = (Button) findViewById(R.id.game_detail_btn);
        int result = DataManager.getInstance().compareGameVersion(game.packageName,
                game.develVersion);
        // A result of -1 shows a download-count button tagged with appId. A result of 0 shows
        // "open" tagged with the package name. Any other value shows "update" tagged with appId.
        if (result == -1) {
            Drawable drawable = getResources().getDrawable(R.drawable.game_detail_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionButton.setCompoundDrawables(drawable, null, null, null);
            actionButton.setBackgroundResource(R.drawable.recommend_detail_detail_green_btn);
            actionButton.setText(RenvilinApplication.formatCount(this, game.downNums));
            actionButton.setTag(game.appId);
            hadInstalled = false;
        } else if (result == 0) {
            actionButton.setCompoundDrawables(null, null, null, null);
            actionButton.setBackgroundResource(R.drawable.recommend_detail_free_green_button);
            actionButton.setText(R.string.open_string);
            actionButton.setTag(game.packageName);
            hadInstalled = true;
        } else {
            actionButton.setCompoundDrawables(null, null, null, null);
            actionButton.setBackgroundResource(R.drawable.recommend_detail_free_green_button);
            actionButton.setText(R.string.update_string);
            actionButton.setTag(game.appId);
            hadInstalled = false;
        }
        actionButton.setOnClickListener(new GameDetailDownloadListener(this));
    }

    /**
     * On a JSON error gameDetail keeps its prior value, null on a fresh create, so onCreate skips
     * binding. appId comes from its own extra and overrides whatever the JSON held.
     */
    private void parseContent(String content, String appId) {
        try {
            JSONObject data = new JSONObject(content);
            gameDetail = new AppDetail(data);
            gameDetail.appId = appId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs are added in a fixed order (overview, comments, players). incrementCommentCount depends
     * on the comments tab being at index 1 of tabViews.
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(R.id.game_tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.game_container);

        tabViews = new ArrayList<View>();

        // game overview
        View itemView1 = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView view1 = (TextView) itemView1.findViewById(R.id.tab_content);
        view1.setText(getString(R.string.tab_game_overview));
        tabHost.addTab(
                tabHost.newTabSpec("game_overview").setIndicator(itemView1),
                GameOverviewFragment.class, null);
        tabViews.add(itemView1);

        // game comments
        View itemView2 = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView view2 = (TextView) itemView2.findViewById(R.id.tab_content);
        view2.setText(getString(R.string.tab_game_comment) + "(" + gameDetail.commentCount + ")");
        tabHost.addTab(
                tabHost.newTabSpec("game_comment").setIndicator(itemView2),
                GameDetailFragment.class, null);
        tabViews.add(itemView2);

        // game players
        View itemView3 = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView view3 = (TextView) itemView3.findViewById(R.id.tab_content);
        view3.setText(getString(R.string.tab_game_player) + "(" + gameDetail.userCount + ")");
        tabHost.addTab(
                tabHost.newTabSpec("game_player").setIndicator(itemView3),
                GameGridFragment.class, null);
        tabViews.add(itemView3);

        tabHost.getTabWidget().setBackgroundResource(R.drawable.person_tab_article_normal);
        tabHost.getTabWidget().setStripEnabled(false);
    }

    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With clear false, text is stored and returned. With clear true, the stored text is returned
     * and text is ignored. For example, (false, "hi") stores and returns "hi", and a later (true,
     * "x") still returns "hi".
     */
    public String updateCommentText(boolean clear, String text) {
        if (!clear) {
            commentText = text;
        }
        return commentText;
    }

    /**
     * Needs initTabs to have run, because it relabels the comments tab through tabViews.
     */
    public void incrementCommentCount() {
        gameDetail.commentCount++;
        TextView titleText = (TextView) tabViews.get(1).findViewById(R.id.tab_content);
        titleText.setText(getString(R.string.tab_game_comment) + "(" + gameDetail.commentCount
                + ")");
    }

    @Override
    public void onResult(String content, int code) {
        RenvilinApplication.showNotification(this, content, 0, 0, code);
    }

    @Override
    public AppDetail getProfile() {
        return gameDetail;
    }

    /**
     * These getters hand out gameDetail's own lists and need a parsed detail, so fragments should
     * call them only after onCreate bound one.
     */
    @Override
    public ArrayList<CoverImage> getCovers() {
        return gameDetail.covers;
    }

    @Override
    public ArrayList<Comment> getComments() {
        return gameDetail.comments;
    }

    @Override
    public ArrayList<AppUser> getUsers() {
        return gameDetail.users;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(com.renvilin.android.R.layout.activity_game_detail);
        // A restored instance rebuilds from the saved strings instead of the intent extras.
        if (savedInstanceState != null) {
            hadInstalled = savedInstanceState.getBoolean("GameDetailActivity.hadInstalled");
            gameDetail = parseGameDetail(savedInstanceState.getString("GameDetailActivity.GameDetail"));
            commentText = savedInstanceState.getString("GameDetailActivity.CommentText");
        } else {
            Bundle bundle = getIntent().getExtras();
            parseContent(bundle.getString("game_content"), bundle.getString("game_aid"));
        }
        // Binding and tabs happen only when a detail was parsed; otherwise the layout stays
        // unfilled.
        if (gameDetail != null) {
            bindGameDetail(gameDetail);
            initTabs();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_detail, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back always finishes with RESULT_OK through finishWithResult instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = false;
            finishWithResult();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // memu_logout opens the download screen; memu_setting shows the confirm dialog with a
            // GameDetailResultListener.
            case R.id.memu_logout:
                ActivityNavigator.openDownload(this);
                break;
            case R.id.memu_setting:
                RenvilinActivity.showConfirmDialog(this, new GameDetailResultListener(this));
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The application-wide flag is true only while this screen is resumed.
        RenvilinApplication.getInstance().isGameDetailActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        RenvilinApplication.getInstance().isGameDetailActivity = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("GameDetailActivity.hadInstalled", hadInstalled);
        // The toString text is read back through parseGameDetail and AppDetail(String); a null
        // detail is saved as "{}".
        outState.putString("GameDetailActivity.GameDetail", gameDetail != null ? gameDetail.toString()
                : "{}");
        outState.putString("GameDetailActivity.CommentText", commentText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tab-change listener is attached only when tabs were built, that is, when a detail
        // was parsed.
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(tabChangeListener);
        }
    }
}
