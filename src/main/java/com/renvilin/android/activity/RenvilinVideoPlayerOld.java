/*
 * Shows five VideoFragment pages in a ViewPager; every page gets the same video address and its
 * own index as position. initPages first creates the prepared and touch listeners as public
 * fields, then builds the pages and attaches OldPageChangeListener. After that, onCreate creates a
 * two-thread scheduler and a handler, which onDestroy shuts down.
 */
package com.renvilin.android.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.adapter.TabPagerAdapter;
import com.renvilin.android.ui.VideoFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RenvilinVideoPlayerOld extends FragmentActivity {
	ScheduledExecutorService scheduler;
	Handler handler;
	public MediaPlayer.OnPreparedListener preparedListener;
	public View.OnTouchListener touchListener;
	ArrayList<BaseFragment> fragments;
	VideoView mediaPlayer;
	private ViewPager viewPager;
	RelativeLayout controlLayout;
	SeekBar seekBar;
	TextView positionText;
	int pageIndex = 0;
	boolean keepVisible = false;
	private int[] location = {0,0};
	Handler uiHandler = new Handler();
	Runnable hideRunnable = new OldControllerHideRunnable(this);
	
	private void initPages(){
		initListeners();
		fragments = new ArrayList<BaseFragment>();
		// The page count is fixed at five, whatever the input.
		for (int i=0;i<5;i++){
			BaseFragment frag = new VideoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("video", "http://203.0.113.10/sites/default/files/123.mp4");
			bundle.putInt("position", i);
			frag.setArguments(bundle);
			fragments.add(frag);
		}
		viewPager = (ViewPager) findViewById(R.id.video_viewPager);
		TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager(), fragments); 
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new OldPageChangeListener(this));
	}
	
	/**
	 * Hours do not wrap, unlike minutes and seconds. For example, 3725000 ms is 3725 s, which
	 * gives 1 h, 2 min (62 % 60) and 5 s: "01:02:05".
	 */
	static String formatTime(long millis){
		return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", (millis / 1000 / 60 / 60), (millis / 1000 / 60) % 60, (millis / 1000) % 60);
	}
	
	private void initListeners() {
		preparedListener = new OldPlayerPreparedListener(this);
		touchListener = new TouchConsumeListener(this);
		
	}

	final Animation createFadeAnimation() {
		// Fades from opaque to transparent over 2000 ms and repeats once, so a full run takes 4000
		// ms; startNow sets the start time to the current time.
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(2000);
		animation.setRepeatCount(1);
		animation.startNow();
		return animation;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		
		initPages();
		
        scheduler = Executors.newScheduledThreadPool(2);   
		handler = new Handler();

	}

	@Override
	protected void onDestroy() {
		// The polling tasks end with the player, and so do the scheduler's threads.
		scheduler.shutdownNow();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// A repeat count of 0 or less lets a held Back key act only on its first event. The key
		// still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && evt.getRepeatCount() <= 0){
			controlLayout.clearAnimation();
			finish();
		}
		
		return super.onKeyDown(keyCode, evt);
	}
}
