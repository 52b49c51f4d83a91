// Stand-in for the readystatesoftware android-viewbadger library (com.readystatesoftware.viewbadger),
// which no registry serves. Only the members the app calls: a TextView shown over the top right corner
// of its target. Like the library, the constructor puts the target and the (hidden) badge into a new
// FrameLayout that takes the target's place and layout params in its parent; show() makes it visible.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	private int badgeColor = Color.RED;
	private int badgeMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setVisibility(View.GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) target.getParent();
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			group.addView(container, index, lp);
			container.addView(target);
			container.addView(this);
		}
	}

	public void setBadgeBackgroundColor(int color) {
		badgeColor = color;
	}

	public void setBadgeMargin(int margin) {
		badgeMargin = margin;
	}

	public void show() {
		if (getBackground() == null) {
			float r = 8 * getResources().getDisplayMetrics().density;
			ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
			background.getPaint().setColor(badgeColor);
			setBackgroundDrawable(background);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		lp.setMargins(0, badgeMargin, badgeMargin, 0);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}
}
