/*
 * Plays a list of PlayTarget items, each shown as a VideoFragment page in a ViewPager. A fresh
 * launch takes the targets, start position and game details from the intent's "content" bundle,
 * and a restore takes them from the saved state. A two-thread scheduler runs ControlsPostRunnable
 * every 100 ms, starting 1 s after setup. uiHandler hides the title bar and controls 2 s after
 * they appear. Fragments reach the activity through VideoPlayerCallback to get the prepared and
 * touch listeners and to bind their VideoView.
 */
package com.renvilin.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.adapter.TabPagerAdapter;
import com.renvilin.android.callback.VideoPlayerCallback;
import com.renvilin.android.ui.PlayerPage;
import com.renvilin.android.ui.VideoFragment;
import com.renvilin.android.vo.PlayTarget;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RenvilinVideoPlayer extends FragmentActivity implements VideoPlayerCallback{
	/**
	 * initPlayer creates the scheduler once; onDestroy cancels both futures, shuts the scheduler
	 * down and sets these fields to null.
	 */
	ScheduledExecutorService scheduler;
	Handler handler;
	ScheduledFuture<?> futurePlayInfo;
	private ScheduledFuture<?> futureProgress; 
	private MediaPlayer.OnPreparedListener preparedListener;
	TextView currentTime,totalTime;
	
	ArrayList<BaseFragment> fragments;
	VideoView mediaPlayer;
	ViewPager viewPager;
	private LinearLayout bottomBar;
	ProgressBar loadBar;
	ImageView playBtn;
	private ImageView prevBtn, nextBtn;

	SeekBar seekBar;
	private LinearLayout titleBar;
	private ImageView backBtn;
	private TextView titleVw;
	private Button gameBtn;
	
	private VideoControlClickListener clickListener;

	/**
	 * startAt is the target index the pager opens on. Every fragment also gets it as "targetIdx",
	 * and it is saved as "position".
	 */
	private int startAt = 0, downNums;
	/**
	 * Index of the page read by onStart and updateLoading; it is saved as "CurrentPosition".
	 */
	int pageIndex = 0;
	String aid;
	private String name, packageName;
	/**
	 * Boxed, and initButtons unboxes it; both onCreate branches default it to false.
	 */
	private Boolean gameInstalled;

	private ArrayList<PlayTarget> targets;
	
	boolean seeking = false;
	private boolean isVideo = false;
	/**
	 * Tick counters that updateLoading compares; updateVideoControls and onStart reset them.
	 */
	int playedTime = 0, lastPlayedTime = 0;
	int bufferedProgress, progressValue;
	
	private View.OnTouchListener touchListener = new VideoTouchListener(this);
	
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new VideoBufferingListener(this);
	
	Runnable progressRunnable = new PlayInfoUpdater(this);
	
	/**
	 * Whether the controls are up. showControls animates only when this is false and sets it;
	 * hideControls clears it.
	 */
	private boolean showControls = false;
	
	Handler uiHandler = new Handler();
	private Runnable hideRunnable = new HideControlsRunnable(this);
	
	void updateVideoControls(int position){
		// Until initViews has found bottomBar and playBtn, the call changes nothing.
		if (bottomBar != null && playBtn != null){
			// A target whose `video` is empty hides the bottom bar and play button and clears isVideo;
			// a video target resets the play counters. `video` must not be null.
			if (targets.get(position).video.equals("")){
				bottomBar.setVisibility(View.GONE);
				playBtn.setVisibility(View.GONE);
				isVideo = false;
			}else{
				bottomBar.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.VISIBLE);
				isVideo = true;
				playedTime = lastPlayedTime = 0;
			}
		}
	}
	
	void showControls(boolean autoHide){
		if (!showControls){
			// The bars move in opposite directions: the title bar gets createShowAnimation (down
			// by its height) and the bottom bar gets createHideAnimation (up by its height).
			titleBar.startAnimation(createShowAnimation());
			if (isVideo){
				bottomBar.startAnimation(createHideAnimation());
				playBtn.setVisibility(View.VISIBLE);
			} 
			prevBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);		
			showControls = true;
		}
		if (autoHide){
			// Each auto-hide call posts hideRunnable again 2000 ms ahead; postDelayed queues
			// another copy rather than replacing one already pending.
			scheduleHide(2000);
		}
	}
	
	/**
	 * Zero-padded minutes and seconds, with minutes wrapping at 60. For example, 3725000 ms is
	 * 3725 s, which is 62 min (62 % 60 = 2) and 5 s, giving "02:05".
	 */
	static String formatTime(long millis){
		return MessageFormat.format("{0,number,00}:{1,number,00}", (millis / 1000 / 60) % 60, (millis / 1000) % 60);
	}
	
	final void scheduleHide(long delay){
		uiHandler.postDelayed(hideRunnable, delay);
	}
	
	private void initPlayer(){
		// The scheduler and the progress task are created only once, so a repeat call keeps a
		// single polling task; handler and preparedListener are replaced each time.
		if (scheduler == null) scheduler = Executors.newScheduledThreadPool(2);   
		handler=  new Handler();
		preparedListener = new VideoPreparedListener(this);
		if (futureProgress == null)
			futureProgress = scheduler.scheduleWithFixedDelay(new ControlsPostRunnable(this), 1000, 100, TimeUnit.MILLISECONDS);
	}
	
	private void initPages(){
		fragments = new ArrayList<BaseFragment>();
		int j =0;
		for (int i=0;i<targets.size();i++){
			BaseFragment frag = new VideoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("video", targets.get(i).video);
			bundle.putString("img", targets.get(i).image);
			// "position" is the page's own index (j always equals i), while "targetIdx" is the
			// same start index for every page.
			bundle.putInt("position", j++);
			bundle.putInt("targetIdx", startAt);
			frag.setArguments(bundle);
			fragments.add(frag);
		}
		viewPager = (ViewPager) findViewById(R.id.video_viewPager);

		viewPager.setOnPageChangeListener(new VideoPageChangeListener(this));
		TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager(), fragments); 
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startAt);
	}
	
	private void initViews(){
		loadBar = (ProgressBar) findViewById(R.id.load_progress_bar);
		playBtn = (ImageView) findViewById(R.id.play_button);
		prevBtn = (ImageView) findViewById(R.id.play_prev_button);
		nextBtn = (ImageView) findViewById(R.id.play_next_button);
		bottomBar = (LinearLayout) findViewById(R.id.play_progress_bar);
		currentTime = (TextView) findViewById(R.id.text_current_time);
		totalTime = (TextView) findViewById(R.id.text_total_time);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		
		clickListener = new VideoControlClickListener(this);
		playBtn.setOnClickListener(clickListener);
		prevBtn.setOnClickListener(clickListener);
		nextBtn.setOnClickListener(clickListener);
		
		// Applies the start target's video or image mode now that the controls exist.
		updateVideoControls(startAt);
	}
	
	private void initButtons(){
		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleVw = (TextView) findViewById(R.id.play_title_text);
		gameBtn = (Button) findViewById(R.id.play_game_button);
		
		titleVw.setText(name);
		// clickListener comes from initViews, so initButtons must run after it.
		backBtn.setOnClickListener(clickListener);
		gameBtn.setOnClickListener(clickListener);
		
		// An app that is not installed gets a download icon, the formatted download count and aid
		// as the tag. An installed one gets no icon, a fixed label and packageName as the tag.
		if (!gameInstalled){
			Drawable downloadIcon = getResources().getDrawable(R.drawable.app_download_icon);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size.
			downloadIcon.setBounds(0, 0, downloadIcon.getMinimumWidth(), downloadIcon.getMinimumHeight());
			gameBtn.setCompoundDrawables(downloadIcon, null, null, null);
			gameBtn.setBackgroundResource(R.drawable.play_button2);
			gameBtn.setText(RenvilinApplication.formatCount(this, downNums));
			gameBtn.setTag(aid);
		}else{
			gameBtn.setCompoundDrawables(null, null, null, null);
			gameBtn.setBackgroundResource(R.drawable.play_button2);
			gameBtn.setText(R.string.play_download_game_gold_text);
			gameBtn.setTag(packageName);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_player);
		
		// A fresh launch needs the intent extras and their "content" bundle, and it leaves
		// pageIndex, seeking and isVideo at their defaults. A restore reads the keys that
		// onSaveInstanceState writes, those three included.
		if (savedInstanceState == null){
			Intent i = getIntent();
			Bundle extras = i.getExtras();
			Bundle content = extras.getBundle("content");
			gameInstalled = content.getBoolean("hadInstalled", false);
			startAt = content.getInt("position", 0);
			aid = content.getString("aid");
			name = content.getString("name");
			packageName = content.getString("packageName");
			downNums = content.getInt("downNums");
			targets = content.getParcelableArrayList("targets");
		}else{
			gameInstalled = savedInstanceState.getBoolean("hadInstalled", false);
			aid = savedInstanceState.getString("aid");
			name = savedInstanceState.getString("name");
			packageName = savedInstanceState.getString("packageName");
			downNums = savedInstanceState.getInt("downNums");
			targets = savedInstanceState.getParcelableArrayList("targets");
			startAt = savedInstanceState.getInt("position", 0);
			pageIndex = savedInstanceState.getInt("CurrentPosition");
			seeking = savedInstanceState.getBoolean("JustTouch");
			isVideo = savedInstanceState.getBoolean("isVideo");
		}
		
		initPages();
		initViews();
		initButtons();
		initPlayer();
		scheduleHide(2000);
		// Hidden last, after updateVideoControls may have shown it, so even a video target starts
		// without the play button.
		playBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		if (futurePlayInfo != null){
			// cancel(true) interrupts a run in progress before shutdownNow stops the pool threads.
			futurePlayInfo.cancel(true);
			futurePlayInfo = null;
		}
		if (futureProgress != null){
			futureProgress.cancel(true);
			futureProgress = null;
		}
		if (scheduler != null){
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stopPlayback();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// This activity sets the application-wide isPlayingVideo flag on resume and clears it on
		// pause.
		RenvilinApplication.getInstance().isPlayingVideo = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		RenvilinApplication.getInstance().isPlayingVideo = true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("hadInstalled", gameInstalled);
		outState.putString("aid", aid);
		outState.putString("name", name);
		outState.putString("packageName", packageName);
		outState.putInt("downNums", downNums);
		outState.putParcelableArrayList("targets", targets);
		outState.putInt("position", startAt);
		outState.putInt("CurrentPosition", pageIndex);
		outState.putBoolean("JustTouch", seeking);
		outState.putBoolean("isVideo", isVideo);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start reloads the current page and resets playedTime, so updateLoading treats the
		// page as not yet started. Every fragment must implement PlayerPage for the cast.
		if (fragments == null || fragments.get(pageIndex) == null || loadBar == null) return;
		PlayerPage page = (PlayerPage) fragments.get(pageIndex);
		page.loadContent();		
		playedTime =0;	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public MediaPlayer.OnPreparedListener getPreparedListener() {
		return preparedListener;
	}
	
	@Override
	public void bindVideoView(VideoView video){
		mediaPlayer = video;
	}
	
	@Override
	public View.OnTouchListener getTouchListener(){
		return touchListener;
	}
	
	/**
	 * Slides the view up by its own height over 200 ms, and fill-after keeps it there once the
	 * animation ends.
	 */
	public Animation createHideAnimation(){
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		anim.setInterpolator( new LinearInterpolator());
		anim.setDuration(200);
		anim.setFillBefore(false);
		anim.setFillAfter(true);
		return anim;
	}
	
	/**
	 * Slides the view down by its own height over 200 ms and holds the end position.
	 */
	public Animation createShowAnimation(){
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setInterpolator( new LinearInterpolator());
		anim.setDuration(200);
		anim.setFillBefore(false);
		anim.setFillAfter(true);
		return anim;
	}	
	
	/**
	 * The reverse of showControls. The title bar goes up; for a video, the bottom bar goes down
	 * and the play button is hidden. Prev and next are hidden in every case.
	 */
	final void hideControls() {
		titleBar.startAnimation(createHideAnimation());
		if (isVideo) {
			bottomBar.startAnimation(createShowAnimation());
			playBtn.setVisibility(View.GONE);
		}
		prevBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		showControls = false;
		// seeking is stored as "JustTouch" on save, so hiding also resets it across restores.
		seeking = false;
	}
	
	final void clearAnimations(){
		// Clearing drops the held fill-after positions, so both bars return to their layout
		// places.
		titleBar.clearAnimation();
		bottomBar.clearAnimation();
	}
	
	// Shows the loading bar while the video stalls or the page image is not shown yet
	final void updateLoading(){
		if (loadBar != null){
			if (isVideo && mediaPlayer != null){
				// While the video plays, playedTime counts the ticks and the loader hides. Shows the
				// loader when the video is not playing and playedTime has advanced by at most 1 since
				// lastPlayedTime (not started yet); a paused video keeps its play button.
				if (mediaPlayer.isPlaying()) {
					playedTime++;
					loadBar.setVisibility(View.GONE);
				} else if (playedTime - lastPlayedTime <= 1) {
					loadBar.setVisibility(View.VISIBLE);
					if (playBtn != null){
						playBtn.setVisibility(View.GONE);
					}
				}
			}else{
				// Negative indexes and an index equal to the page count are skipped. An image page
				// counts as loading while its background ImageView is GONE.
				if (pageIndex > -1 && pageIndex != fragments.size()){
					BaseFragment frag = fragments.get(pageIndex);
					if (frag != null){
						View content = frag.getView();
						if (content != null){
							ImageView bImage = (ImageView) content.findViewById(R.id.video_bg_image);
							if (bImage != null && bImage.getVisibility() == View.GONE)
								loadBar.setVisibility(View.VISIBLE);
							else
								loadBar.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
}
