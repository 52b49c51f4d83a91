/*
 * Words are added in feed order and styled at once; measuring and layout both pack children
 * greedily into rows of the padded width with a 10 dp gap, so the two passes must wrap at the same
 * points.
 */
package com.renvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A keyword cloud: one clickable TextView per fed keyword, flowed into centred rows. The i-th
 * keyword takes the i-th font size (sp) and colour, cycling through the lists. Animation mode 1
 * zooms and fades the words in over the set duration; any other mode shows them at once.
 */
public class KeywordsFlow extends ViewGroup {

	/**
	 * Kept in feed order so style(i) can pick the i-th font and colour.
	 */
	private final ArrayList<TextView> words = new ArrayList<TextView>();
	private int[] fonts = new int[] { 18 };
	private int[] colors = new int[] { 0xFF333333 };
	private long duration = 0;
	private View.OnClickListener itemClickListener;
	private final int spacing;

	public KeywordsFlow(Context context) {
		this(context, null);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels, used both between words in a row and between rows; e.g. 30 px at
		// density 3.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		// Applied to words already fed and stored for words fed later.
		itemClickListener = listener;
		for (TextView word : words) {
			word.setOnClickListener(listener);
		}
	}

	public void feedKeyword(String keyword) {
		TextView word = new TextView(getContext());
		word.setText(keyword);
		word.setClickable(true);
		word.setOnClickListener(itemClickListener);
		words.add(word);
		addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Styles only the new word; its list index is its place in the font and colour cycles.
		style(words.size() - 1);
	}

	public void setFonts(int[] fonts) {
		this.fonts = fonts;
		for (int i = 0; i < words.size(); i++) {
			style(i);
		}
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		for (int i = 0; i < words.size(); i++) {
			style(i);
		}
	}

	public void setAnimationMode(int mode) {
		if (mode != 1) {
			return;
		}
		// Animates only words already fed; each zooms from 30% around its own centre while fading
		// in.
		for (TextView word : words) {
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.addAnimation(new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.setDuration(duration);
			word.startAnimation(set);
		}
	}

	private void style(int i) {
		TextView word = words.get(i);
		// Cycles by modulo: with fonts {18, 14, 12} the fifth word (i = 4) gets 14 sp. Both arrays
		// must be non-empty.
		word.setTextSize(TypedValue.COMPLEX_UNIT_SP, fonts[i % fonts.length]);
		word.setTextColor(colors[i % colors.length]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int available = width - getPaddingLeft() - getPaddingRight();
		// A child may be at most the padded width, so one long word is limited to a row's width.
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
		int height = getPaddingTop() + getPaddingBottom();
		int rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Wraps before a child that would overflow, but never before the first of a row, so a
			// lone wide word still gets a row of its own.
			if (rowWidth > 0 && rowWidth + spacing + child.getMeasuredWidth() > available) {
				height += rowHeight + spacing;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += (rowWidth > 0 ? spacing : 0) + child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Adds the last row; rows are separated by spacing, and no gap follows the last one.
		height += rowHeight;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int start = 0;
		while (start < getChildCount()) {
			// Collect one row, then centre it horizontally.
			int end = start;
			int rowWidth = 0;
			int rowHeight = 0;
			while (end < getChildCount()) {
				View child = getChildAt(end);
				int add = (end > start ? spacing : 0) + child.getMeasuredWidth();
				// Same wrap rule as onMeasure, so the rows here match the height it measured.
				if (end > start && rowWidth + add > available) {
					break;
				}
				rowWidth += add;
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
				end++;
			}
			// Centres the row: with available 300 and rowWidth 200, left starts 50 past the left
			// padding.
			int left = getPaddingLeft() + Math.max((available - rowWidth) / 2, 0);
			for (int i = start; i < end; i++) {
				View child = getChildAt(i);
				int childTop = top + (rowHeight - child.getMeasuredHeight()) / 2;
				child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				left += child.getMeasuredWidth() + spacing;
			}
			top += rowHeight + spacing;
			start = end;
		}
	}
}
