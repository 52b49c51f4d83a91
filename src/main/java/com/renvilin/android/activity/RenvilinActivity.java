/*
 * Runs the main screen: five fragments in fixed containers, indexed 0 browse pager, 1 rank, 2
 * category, 3 search, 4 user, switched by hide and show transactions that the bottom radio tabs
 * drive. Showing the user fragment while logged out also opens the login screen, and the login
 * result either keeps that tab or returns to lastCheckId. currentFragment, lastCheckId and
 * fromResultCancel are saved in onSaveInstanceState and read back in onCreate, where the five
 * existing fragments are found by container id rather than re-created. onStart draws a status
 * overlay from DataManager.timeOutState, then resets that state to 3.
 */
package com.renvilin.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.navigation.ActivityNavigator;
import com.renvilin.android.browse.BrowsePagerFragment;
import com.renvilin.android.browse.CategoryFragment;
import com.renvilin.android.browse.RankFragment;
import com.renvilin.android.browse.SearchFragment;
import com.renvilin.android.browse.UserFragment;
import com.renvilin.common.tools.DeviceHelper;
import com.renvilin.common.tools.HttpHelper;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.UiHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
@SuppressWarnings("WeakerAccess")
public class RenvilinActivity extends FragmentActivity {

    /**
     * Bundle keys for the three fields saved across recreation.
     */
    private final static String CURRENT = "RenvilinActivity.currentFragment";
    private final static String LASTCHECK = "RenvilinActivity.lastCheckId";
    private final static String ISFROMRESULTCANCEL = "RenvilinActivity.IsFromResultCancel";

    private RadioGroup tabGroup;
    private ArrayList<BaseFragment> fragments;
    /**
     * Index into fragments, 0 to 4, of the fragment now shown.
     */
    private int currentFragment = 0;
    View statusView;

    /**
     * Radio id of the tab to restore when login is cancelled; also written as the back stack entry
     * name when the user tab opens.
     */
    int lastCheckId = R.id.btn_guild;

    /**
     * Enter and exit animations for tab switches.
     */
    private int[] transitionAnims = new int[]{R.anim.tran_in, R.anim.tran_out};
    private View overlayView;
    private final TipHintHandler handler = new TipHintHandler(this);
    /**
     * A TimerTask can be scheduled only once; scheduleDelayedTask clears canShowVisitReward before
     * scheduling, so it does not schedule again unless that flag is set back.
     */
    private final TimerTask delayedTask = new HandlerPingTask(this);
    boolean fromResultCancel = false;

    /**
     * Passed to every exit confirmation this activity shows.
     */
    private IndexCallback dialogListener = new FinishCallback(this);

    // 显示退出确认对话框
    public static void showConfirmDialog(
            final Context context, final IndexCallback dialogCallback) {
        // Both exit and cancel buttons share one DialogDismissListener holding the dialog and the
        // callback.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit,
                null);
        final Dialog exitDialog = UiHelper.showCustomDialog(context, R.style.dialog,
                view, LayoutParams.WRAP_CONTENT);
        DialogDismissListener listener = new DialogDismissListener(exitDialog, dialogCallback);
        ((Button) view.findViewById(R.id.exit_button)).setOnClickListener(listener);
        ((Button) view.findViewById(R.id.cancel_button)).setOnClickListener(listener);
    }

    /**
     * Logged out: hides the current fragment, shows the user fragment and opens login, whose
     * result arrives in onActivityResult. Logged in: only re-shows the current fragment.
     */
    void setFragmentVisible(boolean isLogin){
        if(!isLogin){
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(fragments.get(currentFragment))
                    .show(fragments.get(4))
                    .commitAllowingStateLoss();
            ActivityNavigator.openLogin(this);
        } else {
            getSupportFragmentManager().beginTransaction().show(fragments.get(currentFragment)).commitAllowingStateLoss();
        }

    }


    /**
     * Selecting the index already shown does nothing. Switching to index 2, 3 or 4 reloads its
     * data on every switch; indexes 0 and 1 are loaded by refreshFragments instead.
     */
    final void selectFragment(int index) {
        if (currentFragment == index)
            return;
        FragmentTransaction transation = getSupportFragmentManager()
                .beginTransaction();
        transation.setCustomAnimations(transitionAnims[0], transitionAnims[1]);
        transation.hide(fragments.get(currentFragment))
                .show(fragments.get(index));
        // 如果切换到个人中心标识按下后状态
        if (index == 4) {
            // The entry name is the previous tab's radio id as text, which syncTabFromBackStack
            // parses back to re-check that tab.
            transation.addToBackStack("" + lastCheckId);
        }
        transation.commitAllowingStateLoss();

        // Updated only after the transaction is built, because the hide above needs the old index.
        currentFragment = index;
        if (index != 0 && index != 1)
            fragments.get(index).loadData();

    }

    private void initTabGroup() {
        tabGroup = (RadioGroup) findViewById(R.id.bottom_tab_group);
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    }

    /**
     * Containers fragment1 to fragment5 hold indexes 0 to 4, the same ids onCreate uses to find
     * them after recreation; every fragment except index 0 starts hidden.
     */
    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new BrowsePagerFragment());
        fragments.add(new RankFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new SearchFragment());
        fragments.add(new UserFragment());

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.fragment5, fragments.get(4));
        transaction.hide(fragments.get(4));

        transaction.add(R.id.fragment4, fragments.get(3));
        transaction.hide(fragments.get(3));

        transaction.add(R.id.fragment3, fragments.get(2));
        transaction.hide(fragments.get(2));

        transaction.add(R.id.fragment2, fragments.get(1));
        transaction.hide(fragments.get(1));

        transaction.add(R.id.fragment1, fragments.get(0));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reloads browse, rank and search; category and user load when selected.
     */
    final void refreshFragments() {
        fragments.get(0).loadData();
        fragments.get(1).loadData();
        fragments.get(3).loadData();
    }

    /*
     * 5秒后执行延时任务
     */
    private void scheduleDelayedTask() {
        // The flag is cleared before the reward popup is shown, so it appears once; delayedTask
        // then runs after 5000 ms on the Timer's own thread.
        if (RenvilinApplication.getInstance().canShowVisitReward) {
            RenvilinApplication.getInstance().canShowVisitReward = false;
            RenvilinApplication.getInstance().rewardPopup.showNotLoggedInReward(this);
            // 启动计时器
            Timer timer = new Timer();
            timer.schedule(delayedTask, 5000);

        }
    }

    public void syncTabFromBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            // The top entry's name is the radio id stored by selectFragment; for example, a name
            // of "2131230840" checks the tab with that id.
            int id = Integer.parseInt(manager.getBackStackEntryAt(count - 1).getName());
            tabGroup.check(id);
        }
    }

    /**
     * State 1 reloads fragments and may show the visit reward; state 3 only hides the overlay;
     * state 0 shows a spinner with loading text. Any other state hides the overlay if DataManager
     * holds front classes, or else shows a connection failure that retries on tap.
     */
    public void updateStatusView(int state) {
        AbsoluteLayout contentView = (AbsoluteLayout) findViewById(R.id.index_content_view);
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

        if (state == 1 || state == 3) {
            if (state == 1) {
                refreshFragments();
                scheduleDelayedTask();
            }
            return;
        }

        if (statusView == null) {
            // The overlay is inflated once, sized to the full screen and reused afterwards.
            statusView = getLayoutInflater().inflate(R.layout.status_view, null);
            DeviceHelper dev = RenvilinApplication.getInstance()
                    .getDeviceHelper();
            contentView
                    .addView(statusView, dev.screenWidth, dev.screenHeight);
        }

        statusView.setVisibility(View.VISIBLE);
        ProgressBar statusBar = (ProgressBar) statusView
                .findViewById(R.id.progress_bar);
        TextView statusText = (TextView) statusView
                .findViewById(R.id.status_message_view);
        TextView statusBottomText = (TextView) statusView
                .findViewById(R.id.bottom_status_message_view);

        if (state == 0) {
            statusBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            statusBottomText.setText(getString(R.string.loading_data));
            // Taps do nothing while loading.
            statusView.setOnClickListener(null);
        } else {
            List<?> classes = DataManager.getInstance()
                    .getFrontClasses();
            // 根据数据显示按钮
            if (classes.size() > 0) {
                statusView.setVisibility(View.GONE);
                statusView.setOnClickListener(null);
            } else {
                statusBottomText.setText(getString(R.string.connect_fail));
                statusView.setOnClickListener( new LoadingClickListener(this,statusBar,statusText,statusBottomText));
            }

        }
    }

    /**
     * Hides the user fragment and resets the tab and index to the first tab, without showing
     * fragment 0 in the same transaction.
     */
    public void resetToHome() {
        getSupportFragmentManager().beginTransaction().hide(fragments.get(4)).commitAllowingStateLoss();
        lastCheckId = R.id.btn_guild;
        currentFragment = 0;
    }

    public void checkDefaultTab() {
        tabGroup.check(R.id.btn_hot);
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void hideOverlayView() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public TipHintHandler getHandler() {
        return this.handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.log(RenvilinActivity.class.getSimpleName(),
                "RenvilinActivity.onActivityResult:" + requestCode + ", "
                        + resultCode);
        // Request 1 clears isGameDetailActivity and finishes on result 120. Request 4 is login: OK
        // checks the user tab and shows fragment 4; cancel re-checks lastCheckId and shows the
        // current fragment again, with fromResultCancel recording which case ran.
        switch (requestCode) {
            case 1:
                RenvilinApplication.getInstance().isGameDetailActivity = false;
                if (resultCode == 120) {
                    finish();
                }
                break;
            case 4:
                //  登录的activity返回
                if (resultCode == RESULT_OK) {
                    fromResultCancel = false;
                    // tabGroup is looked up again if it has not been set yet.
                    if (tabGroup == null)
                        tabGroup = (RadioGroup) findViewById(R.id.bottom_tab_group);

                    tabGroup.check(R.id.btn_more);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragments.get(currentFragment));
                    transaction.show(fragments.get(4));

                    transaction.commitAllowingStateLoss();
                    currentFragment = 4;
                } else if (resultCode == RESULT_CANCELED) {
                    fromResultCancel = true;
                    if (tabGroup == null)
                        tabGroup = (RadioGroup) findViewById(R.id.bottom_tab_group);
                    tabGroup.check(lastCheckId);
                    getSupportFragmentManager().beginTransaction().hide(fragments.get(4)).show(fragments.get(currentFragment)).commitAllowingStateLoss();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.index_activity);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager already holds the five fragments, so they are
        // fetched by container id and only currentFragment is shown. A fresh start adds a headless
        // UpdateCheckFragment under a tag and builds new fragments.
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getInt(CURRENT, 0);
            lastCheckId = savedInstanceState.getInt(LASTCHECK,
                    R.id.btn_guild);
            fromResultCancel = savedInstanceState.getBoolean(
                    ISFROMRESULTCANCEL, false);
            RenvilinApplication.getInstance().restoreState(savedInstanceState);
            fragments = new ArrayList<BaseFragment>();
            fragments.add((BaseFragment) fm.findFragmentById(R.id.fragment1));
            fragments.add((BaseFragment) fm.findFragmentById(R.id.fragment2));
            fragments.add((BaseFragment) fm.findFragmentById(R.id.fragment3));
            fragments.add((BaseFragment) fm.findFragmentById(R.id.fragment4));
            fragments.add((BaseFragment) fm.findFragmentById(R.id.fragment5));
            FragmentTransaction transaction = fm.beginTransaction();
            for (int index = 0; index < fragments.size(); ++index) {
                if (index != currentFragment)
                    transaction.hide(fragments.get(index));
                else
                    transaction.show(fragments.get(currentFragment));
            }
            transaction.commitAllowingStateLoss();

        } else {
            UpdateCheckFragment fragment = new UpdateCheckFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, "UpdateFragment").commitAllowingStateLoss();
            initFragments();
        }

        // Runs on both paths, after fragments exist, because tab changes switch fragments.
        initTabGroup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.index, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending HTTP requests for the application context are cancelled before the activity is
        // torn down.
        HttpHelper.cancelRequests(getApplicationContext(), true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled. Category, search and user fragments may consume
        // it first; for tabs 0 and 1, or when nothing consumed it, the exit confirmation opens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean handled = false;
            switch (currentFragment) {
                case 2:
                    CategoryFragment categoryFragment = (CategoryFragment) fragments
                            .get(2);
                    handled = categoryFragment.handleBack();
                    break;
                case 3:
                    SearchFragment searchFragment = (SearchFragment) fragments
                            .get(3);
                    handled = searchFragment.closeResult();
                    break;
                case 4:
                    UserFragment userFragment = (UserFragment) fragments
                            .get(4);
                    handled = userFragment.dismissDialog();
                    break;
            }
            if (!handled) {
                showConfirmDialog(this, dialogListener);
            }
        }

        // super.onKeyDown is not called for any key.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dowload_menu:
                // Both menu items are handled here and then passed on to the superclass.
                ActivityNavigator.openDownload(this);
                break;
            case R.id.exit_menu:
                showConfirmDialog(this, dialogListener);
                break;
        }

        return super.onMenuItemSelected(featureId, item);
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
    protected void onSaveInstanceState(Bundle outState) {
        // These three values and the application state are what onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT, currentFragment);
        outState.putInt(LASTCHECK, lastCheckId);
        outState.putBoolean(ISFROMRESULTCANCEL, fromResultCancel);
        RenvilinApplication.getInstance().saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this as the application's current activity.
        RenvilinApplication.getInstance().currentActivity = this;
        // The timeout state is consumed once here; setting it to 3 makes the next onStart only
        // hide the overlay unless DataManager changes it meanwhile.
        updateStatusView(DataManager.getInstance().timeOutState);
        //处理完重置数据状态
        DataManager.getInstance().timeOutState = 3;
    }
}
