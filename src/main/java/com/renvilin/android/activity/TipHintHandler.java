/*
 * Handler that places a tip view above the more tab when it receives a message. The tip is
 * inflated from tip_hint, positioned in the window next to btn_more on an AbsoluteLayout and faded
 * in over two seconds.
 */
package com.renvilin.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvilin.android.R;

import java.lang.ref.WeakReference;

class TipHintHandler extends Handler {
	/**
	 * The activity is held weakly. If it has been collected, the message is passed to the base
	 * handler without showing anything.
	 */
	private final WeakReference<RenvilinActivity> activityRef;

	public TipHintHandler(RenvilinActivity activity) {
		activityRef = new WeakReference<RenvilinActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		RenvilinActivity activity = activityRef.get();
		if (activity != null) {
			activity.getOverlayView();

			LayoutInflater inflater = activity.getLayoutInflater();
			// The view is inflated with no parent, so its layout parameters are set explicitly
			// below before it is added.
			View view = inflater.inflate(R.layout.tip_hint, null);

			((TextView) view.findViewById(R.id.drama_id)).setText("10");
			((TextView) view.findViewById(R.id.video_id)).setText("2");

			RadioButton button = (RadioButton) activity.findViewById(R.id.btn_more);
			// getLocationInWindow fills [x, y] with the button's top-left corner in window
			// coordinates.
			int[] position = new int[2];
			button.getLocationInWindow(position);

			AbsoluteLayout layout = (AbsoluteLayout) activity
					.findViewById(R.id.layout_tip_hint);
			// Example: a button at (100, 800) with height 60 gives the tip's top-left corner at
			// (130, 750). That is 30 px right of the button and 50 px above its top edge.
			view.setLayoutParams(new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, position[0] + 30,
					position[1] - button.getHeight() + 10));
			layout.addView(view);

			// Alpha 0 to 1 over 2000 ms fades the tip in. The view stays in the layout after the
			// animation ends.
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(2000);
			view.startAnimation(anim);
		}

		// The base handleMessage runs after any tip has been added.
		super.handleMessage(msg);
	}

}
