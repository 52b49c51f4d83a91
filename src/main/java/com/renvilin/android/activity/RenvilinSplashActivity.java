/*
 * Runs the splash screen. onCreate starts an auto-login when the account settings allow it, adds
 * the app version to a label and posts SplashStartRunnable for 3000 ms later. A touch-down calls
 * enterMain, which removes that pending runnable and compares the intro version in a raw JSON
 * resource with the one stored in shared preferences. On a new version it stores the version and
 * shows four guide fragments in a ViewPager with a circle indicator. Otherwise it starts
 * RenvilinActivity and finishes.
 */
package com.renvilin.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Splash screen. After 3000 ms, or on the first touch, it shows the guide pages if the intro
 * version changed; otherwise it opens RenvilinActivity.
 */
public class RenvilinSplashActivity extends FragmentActivity {

	private Handler handler;
	private Runnable skipRunnable;
	private SplashPagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	private ViewPager viewPager;
	private boolean mainStarted = false;
	/**
	 * Intro version from the raw resource; isNewVersion sets it and saveVersion stores it, so
	 * isNewVersion must run first.
	 */
	private int versionCode;

	private void initData(){
		// Only when auto-login is on does it ask DataManager to ensure a login, passing null.
		if (!RenvilinApplication.getInstance().getAccountSettings().isAutoLogin()) return;
		DataManager dm = DataManager.getInstance();
		dm.ensureLoggedIn(null);
	}
	
	private void showVersion(){
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView versionView = (TextView) findViewById(R.id.splash_version_view);
			// Adds "v" and the version name after the text the layout already gives the view; if
			// the package lookup fails, the label keeps only its layout text.
			versionView.setText(versionView.getText().toString()+"v"+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	// Compares the intro version from the raw resource with the last one shown
	private boolean isNewVersion(){
		Boolean result = false;
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// -1 when nothing has been stored yet, so a first launch counts as new unless the resource
		// version is also -1.
		int lastShown = prefs.getInt("versionPage", -1);
		try {
			InputStream jsonStream = this.getResources().openRawResource(R.raw.splashintro);
			// available() is taken as the whole resource length, and a single read() fills the
			// buffer.
			int size = jsonStream.available();
			byte[] buffer = new byte[size];
			jsonStream.read(buffer);
			String jobj = EncodingUtils.getString(buffer, "UTF-8");
			jsonStream.close();
			JSONObject json = new JSONObject(jobj);
			versionCode = json.getInt("version");
			if (lastShown != versionCode)
				result = true;
		} catch (Exception e) {
		}
		// Any read or parse failure returns false, so the splash goes straight to RenvilinActivity
		// and versionCode keeps its previous value.
		return result;	
	}
	
	private void saveVersion(){
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("versionPage", versionCode);
		// commit() writes synchronously. Once the version is saved, a later enterMain call finds
		// no new version and goes to RenvilinActivity.
		e.commit();
	}
	
	public void enterMain(){
		// A touch removes the delayed runnable so it does not also run; handler is null only
		// before onCreate sets it.
		if (handler != null) handler.removeCallbacks(skipRunnable);
		if (isNewVersion()){
			saveVersion();
			viewPager = (ViewPager) findViewById(R.id.splash_viewPager);
			pageIndicator = (CirclePageIndicator) findViewById(R.id.splash_pageIndicator);
			viewPager.setVisibility(View.VISIBLE);
	        pageIndicator.setVisibility(View.VISIBLE);
	        List fragments = new ArrayList();
			fragments.add(new GuideImageFragment(R.drawable.splash_background_1));
			fragments.add(new GuideImageFragment(R.drawable.splash_background_2));
			fragments.add(new GuideImageFragment(R.drawable.splash_background_3));
			// The last page also gets its own layout, a text id, a signup id and a
			// SplashClickListener bound to this activity.
			fragments.add(new GuidePageFragment(R.layout.fragment_page_splash, R.id.splash_intro_text, R.drawable.splash_background_4, R.id.splash_intro_signup, new SplashClickListener(this)));
			pagerAdapter = new SplashPagerAdapter(this, getSupportFragmentManager(), fragments);
	        viewPager.setAdapter(pagerAdapter);
	        pageIndicator.setViewPager(viewPager);
	        pageIndicator.setCurrentItem(0);
	        pageIndicator.setSnap(true);
		}
		else {
			// mainStarted ensures RenvilinActivity is started and finish() called at most once, even
			// if this runs again.
			if (!mainStarted) {
				mainStarted = true;
				Intent intent = new Intent(this, RenvilinActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.acvitiy_splash);
		
		initData();
		
		showVersion();
		
		skipRunnable = new SplashStartRunnable(this);     
		
		handler = new Handler();
		// 3000 ms delay; a touch-down can reach enterMain sooner, and enterMain removes this
		// callback.
		handler.postDelayed(skipRunnable, 3000);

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
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN acts. Returning true for every event keeps the rest of the gesture
		// coming to this activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			enterMain();
		return true;
	}

}
