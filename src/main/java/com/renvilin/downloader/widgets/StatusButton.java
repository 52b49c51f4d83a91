/*
 * A Button whose five flags (edited, finished, installed, paused, failed) become custom drawable
 * states, so a state-list background can style each case, and whose text follows from those flags.
 * Flags are read from XML attributes at construction and later set by setStatus or setEdited. Both
 * call refreshDrawableState, which rebuilds the state and resets the text.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvilin.downloader.R;

public class StatusButton extends Button {

	boolean edited = false;
	boolean finished = false;
	boolean installed = false;
	boolean paused = false;
	boolean failed = false;
	StatusButtonListener clickHandler;
	private Context context;

	private static final int[] editedState = new int[] { R.attr.state_edited };
	private static final int[] finishedState = new int[] { R.attr.state_finished };
	private static final int[] installedState = new int[] { R.attr.state_installed };
	private static final int[] pausedState = new int[] { R.attr.state_paused };
	private static final int[] failedState = new int[] { R.attr.state_failed };

	public StatusButton(Context context) {
		// Delegates with null attributes, so every flag starts false.
		this(context, null);
	}

	public StatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupClickListener();
		readAttributes(context, attrs);
	}

	private void setupClickListener() {
		setOnClickListener(new StatusButtonClickListener(this));
	}

	/**
	 * Reads the downloader styleable at indices 0 to 4, in the same order as the flags, with false
	 * as the default; the TypedArray is recycled afterwards.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.downloader);
			edited = attributes.getBoolean(0, false);
			finished = attributes.getBoolean(1, false);
			installed = attributes.getBoolean(2, false);
			paused = attributes.getBoolean(3, false);
			failed = attributes.getBoolean(4, false);
			attributes.recycle();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Text follows priority: finished shows open when installed and install otherwise, failed
		// shows retry, anything else is blank. Edited clears the text in every case.
		if (finished) {
			if (installed) {
				setText(context.getResources().getText(R.string.downloader_btn_open));
			} else {
				setText(context.getResources().getText(R.string.downloader_btn_install));
			}

		} else if (failed) {
			setText(context.getResources().getText(R.string.downloader_btn_retry));
		} else {
			setText("");
		}
		if (edited) {
			setText("");
		}
		// Requests layout from the root view because the new text can change the button's width.
		this.getRootView().requestLayout();
		invalidate();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// merge the custom status flags into the drawable state
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
		// Five extra slots were reserved above, one per flag, so merging all of them fits.
		if (edited) {
			mergeDrawableStates(drawableState, editedState);
		}
		if (finished) {
			mergeDrawableStates(drawableState, StatusButton.finishedState);
		}
		if (installed) {
			mergeDrawableStates(drawableState, StatusButton.installedState);
		}
		if (paused) {
			mergeDrawableStates(drawableState, StatusButton.pausedState);
		}
		if (failed) {
			mergeDrawableStates(drawableState, StatusButton.failedState);
		}
		return drawableState;
	}

	public void setEdited(boolean editable) {
		edited = editable;
		refreshDrawableState();
	}

	/**
	 * Overloads View.setOnClickListener rather than overriding it, so it only stores the handler,
	 * and the StatusButtonClickListener set in the constructor stays in place.
	 */
	public void setOnClickListener(StatusButtonListener l) {
		clickHandler = l;
	}

	/**
	 * Reads status as a bit mask: 1 finished, 2 installed, 4 paused, 8 failed. Example: 3 sets
	 * finished and installed, so the button shows the open text.
	 */
	public void setStatus(int status) {
		finished = (status & 1) != 0;
		installed = (status & 2) != 0;
		paused = (status & 4) != 0;
		failed = (status & 8) != 0;
		refreshDrawableState();
	}

}
