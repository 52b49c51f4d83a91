/*
 * Application singleton holding UI state shared by activities, adapters and listeners: the current
 * activity, flags and one shared ProgressDialog. The game-detail flow goes showGameDetail, then
 * the progress dialog with a GameDetailCancelListener, then DataManager.getGameDetail, then
 * GameDetailResponseHandler. isGameDetailActivity stops a second request from starting while one
 * is under way. Static helpers format counts, choose rating badges and show toasts.
 */
package com.renvilin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.RewardPopup;
import com.renvilin.android.activity.DownloadActivity;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.activity.navigation.ActivityNavigator;
import com.renvilin.common.app.ApplicationHelper;
import com.renvilin.common.tools.HttpHelper;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.UiHelper;
import com.renvilin.downloader.services.DownloadService;

import java.text.DecimalFormat;

public class RenvilinApplication extends ApplicationHelper {

	private static final String TAG = RenvilinApplication.class.getName();

	/**
	 * Opaque colours; MessageAdapter paints game names blue and gold amounts orange.
	 */
	public static final int colorBlue = Color.argb(255, 20, 95, 204);
	public static final int colorOrange = Color.argb(255, 221, 62, 0);

	/**
	 * This flag and the three below are written to and read from the Bundle under keys prefixed
	 * "RenvilinApplication.".
	 */
	private boolean hadLogin = false;

	public boolean canShowVisitReward = false;
	/**
	 * Set by showGameDetail. Failure, an empty response and a cancelled dialog clear it. While it
	 * is true, showGameDetail returns at once.
	 */
	public boolean isGameDetailActivity = false;
	public boolean isPlayingVideo = false;

	public RewardPopup rewardPopup;

	/**
	 * Fallback context for the progress dialog, the retry toast, showDefaultGameDetail and the
	 * click listeners; it may be null, which showDefaultGameDetail rejects.
	 */
	public Activity currentActivity;
	/**
	 * One shared listener that opens the game detail for the id held in a clicked view's tag;
	 * MessageAdapter attaches it to score and comment rows.
	 */
	public TagClickListener tagClickListener = new TagClickListener(this);

	/**
	 * Each showProgressDialog call replaces this, so dismissProgressDialog and the cancel
	 * listeners act on the latest dialog.
	 */
	ProgressDialog progressDialog;
	private DialogInterface.OnCancelListener cancelListener = new AppCancelListener(this);

	/**
	 * Picks one of four badges by strict thresholds: above 90, above 80, above 70, else the
	 * lowest. For example, a rating of exactly 80 is not above 80, so it gets the normal badge.
	 */
	public static Drawable getLevelIcon(float level, Context context) {
		Drawable d = null;
		if (level > 90) {
			d = context.getResources().getDrawable(R.drawable.super_level);
		} else if (level > 80) {
			d = context.getResources().getDrawable(R.drawable.good_level);
		} else if (level > 70) {
			d = context.getResources().getDrawable(R.drawable.normal_level);
		} else {
			d = context.getResources().getDrawable(R.drawable.bad_level);
		}
		// Bounds must be set because callers pass the drawable to setCompoundDrawables, which
		// draws nothing without bounds.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		return d;
	}

	/**
	 * Throws IllegalStateException when there is no current activity, so callers with an activity
	 * at hand should use showGameDetail.
	 */
	public void showDefaultGameDetail(String aid) {
		if (currentActivity == null) {
			throw new IllegalStateException("the default activity is null, please use the showGameDetailActivity(aid, activity) instead.");
		}
		showGameDetail(aid, currentActivity);
	}

	private static RenvilinApplication instance;

	/**
	 * Normally returns the object that onCreate stored. If called before onCreate, it builds one
	 * with new; the framework has not created that object, so its onCreate has not run.
	 */
	public static synchronized RenvilinApplication getInstance() {
		if (instance == null) {
			Logger.log(TAG, "currentThreadName:" + Thread.currentThread().getName());
			instance = new RenvilinApplication();
		}
		return instance;
	}

	/**
	 * Counts below 10000 come back as plain digits. Larger counts are divided by 10000, formatted
	 * to one decimal and followed by the tenthousand string. For example, 123456 becomes "12.3"
	 * plus that string.
	 */
	public static String formatCount(android.content.Context context, int count) {
		String temp = count + "";
		if (count >= 10000) {
			DecimalFormat dec = new DecimalFormat("0.0");
			temp = dec.format(count / 10000.f) + context.getResources().getString(R.string.tenthousand);
		}
		return temp;
	}

	public static void showNotification(Context context, String hint, int x, int y, int color) {
		UiHelper.showToast(context, x, y, Toast.LENGTH_SHORT, color, Color.WHITE, 18, hint);
	}

	public static void showToast(Context context) {
		Toast.makeText(context, R.string.toast_retry_gamedetail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True once onCreate or getInstance has set the singleton.
	 */
	public static boolean isInitialized() {
		return instance != null;
	}

	public ProgressDialog showProgressDialog(Context context) {
		// A null context falls back to currentActivity. The dialog is cancellable and starts with
		// the default AppCancelListener.
		progressDialog = ProgressDialog.show(context == null ? currentActivity : context, "", getString(R.string.progress_progress_processing));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
		return progressDialog;
	}

	public void notifyActivity(int action) {
		// Exact class-name match, so subclasses of RenvilinActivity are not notified.
		if (currentActivity != null && currentActivity.getClass().getName().equals(RenvilinActivity.class.getName())) {
			((RenvilinActivity) currentActivity).updateStatusView(action);
		}
	}

	/**
	 * Keys must match those read in restoreState; DataManager saves its own state into the same
	 * Bundle.
	 */
	public void saveState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("RenvilinApplication.hadLogin", hadLogin);
		savedInstanceState.putBoolean("RenvilinApplication.canShowVisitReward", canShowVisitReward);
		savedInstanceState.putBoolean("RenvilinApplication.isGameDetailActivity", isGameDetailActivity);
		savedInstanceState.putBoolean("RenvilinApplication.isPlayingVideo", isPlayingVideo);
		DataManager.getInstance().saveState(savedInstanceState);
	}

	public void addDownload(String url) {
		// The game id cached for this download URL is reported with the finished download.
		int aid = DownloadActivity.getCachedInt(getApplicationContext(), url);
		DataManager.getInstance().reportDownloadFinish(url, aid);
	}

	/**
	 * Ignores the ids "0" and "", and any call while a detail request is pending. The flag is set
	 * and the dialog shown first, then the other requests are cancelled and the fetch starts. aid
	 * must be a decimal integer string for parseInt, which runs last.
	 */
	public void showGameDetail(String aid, Activity activity) {
		if (aid.equals("0") || aid.equals("") || isGameDetailActivity) {
			return;
		}
		isGameDetailActivity = true;
		showProgressDialog(activity);
		// Replaces the default AppCancelListener, so cancelling this dialog also cancels the
		// activity's HTTP requests.
		progressDialog.setOnCancelListener(new GameDetailCancelListener(this, activity));
		HttpHelper.cancelRequests(activity, true); // cancel all requests
		DataManager.getInstance().getGameDetail(activity, Integer.parseInt(aid), new GameDetailResponseHandler(this, activity, aid));
	}

	public void setHadLogin(boolean flag) {
		Logger.log(TAG, "RenvilinApplication.setHadLogin=" + flag);
		hadLogin = flag;
	}

	/**
	 * A missing key restores the flag as false; DataManager restores its own state from the same
	 * Bundle.
	 */
	public void restoreState(Bundle savedInstanceState) {
		hadLogin = savedInstanceState.getBoolean("RenvilinApplication.hadLogin", false);
		canShowVisitReward = savedInstanceState.getBoolean("RenvilinApplication.canShowVisitReward", false);
		isGameDetailActivity = savedInstanceState.getBoolean("RenvilinApplication.isGameDetailActivity", false);
		isPlayingVideo = savedInstanceState.getBoolean("RenvilinApplication.isPlayingVideo", false);
		DataManager.getInstance().restoreState(savedInstanceState);
	}

	/**
	 * Builds a new AccountSettings over getPreferences() on each call.
	 */
	public AccountSettings getAccountSettings() {
		return new AccountSettings(getPreferences());
	}

	public boolean isHadLogin() {
		Logger.log(TAG, "RenvilinApplication.hadLogin=" + hadLogin);
		return hadLogin;
	}

	/**
	 * currentActivity must be a RenvilinActivity here and in the two methods below; otherwise the
	 * cast throws.
	 */
	public void refreshMain() {
		if (currentActivity != null) {
			((RenvilinActivity) currentActivity).hideOverlayView();
		}
	}

	public void clearLoginState() {
		((RenvilinActivity) currentActivity).resetToHome();
		ActivityNavigator.openLogin(currentActivity);
		DataManager.getInstance().logout();
	}

	public void refreshPage() {
		((RenvilinActivity) currentActivity).checkDefaultTab();
	}

	/**
	 * Acts only while a detail request is pending; it dismisses the dialog and clears the flag but
	 * does not cancel the HTTP request itself.
	 */
	public void cancelGameDetailRequest() {
		if (isGameDetailActivity) {
			Logger.log(TAG, "cancelRequestGameDetail.onDoing");
			dismissProgressDialog();
			isGameDetailActivity = false;
		}
	}

	public void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * The toast uses currentActivity as its context.
	 */
	public void retryGameDetail() {
		showToast(currentActivity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this framework-created object as the singleton, replacing any one that
		// getInstance built earlier, before DataManager and the download list are set up.
		instance = this;

		DataManager.initialize(getString(R.string.my_game_package));
		DownloadService.finishList(this.getApplicationContext());

		rewardPopup = new RewardPopup();
	}
}
