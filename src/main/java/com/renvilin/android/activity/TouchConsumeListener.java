/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and nothing beneath it receives them.
 */
package com.renvilin.android.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
	final RenvilinVideoPlayerOld old;

	TouchConsumeListener(RenvilinVideoPlayerOld old) {
		this.old = old;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume touch event
		return true;
	}

}
