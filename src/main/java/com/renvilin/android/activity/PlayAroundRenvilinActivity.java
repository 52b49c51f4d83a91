/*
 * Shows a monster image with a caption filled in from the login count that DataManager holds. Taps
 * on the image go to PlayAroundClickListener, and Back ends the screen with a canceled result.
 * Analytics calls are made at creation, pause and resume.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.umeng.analytics.MobclickAgent;

public class PlayAroundRenvilinActivity extends Activity {

	/**
	 * Setting RESULT_CANCELED before finish() means a caller that started this screen for a result
	 * gets a cancel.
	 */
	final void finishWithResult(){
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_monster_reward);
		
		ImageView monsterImg = (ImageView) findViewById(R.id.playAround_levelup_monster);
		monsterImg.setOnClickListener(new PlayAroundClickListener(this));
		
		DataManager dm = DataManager.getInstance();
		int count = dm.getLoginCount();
		TextView countText = (TextView) findViewById(R.id.playAround_levelup_caption);
		// The caption resource is a format pattern, and its placeholder takes the login count.
		countText.setText(String.format(getResources().getString(R.string.playAround_levelup_caption), count));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a canceled result, but the key still goes to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected  void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected  void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
