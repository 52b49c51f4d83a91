/*
 * Extends ListView with one header spacer and one footer spacer, each a quarter of the display
 * height, and tracks scroll position and user activity. It registers itself as its own touch,
 * scroll and item-selected listener. Touches go to a GestureDetector with an
 * OverscrollGestureListener. Selection changes, non-touch scroll-state changes and trackball
 * events set userActive and post idleRunnable after idleDelay milliseconds. onScroll keeps the
 * latest visible range in fields.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class OverscrollListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Bound to the thread that built the view; idleRunnable is posted through it.
	 */
	public Handler handler = new Handler();
	View headerView;
	private GestureDetector gestureDetector;
	/**
	 * Both counts start at 1, matching the single spacer header and single spacer footer added in
	 * setupOverscroll.
	 */
	public int headerCount = 1;
	public int footerCount = 1;
	public int overscrollDistance;
	public int spacerHeight;
	/**
	 * Delay in milliseconds before idleRunnable runs after activity.
	 */
	public int idleDelay = 10;
	public boolean userActive = false;
	boolean bounceEnabled = true;
	boolean pendingBounce = false;
	boolean trackballActive = false;
	int firstVisibleItem;
	int totalItemCount;
	int lastVisibleItem;
	int visibleItemCount;
	int scrollState;
	long startTime = 0;
	float overscrollOffset = 0;

	/**
	 * Built with this list and posted each time activity is seen.
	 */
	public Runnable idleRunnable = new OverscrollScrollRunnable(this);

	public OverscrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupOverscroll(context);
	}

	public OverscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupOverscroll(context);
	}

	public OverscrollListView(Context context) {
		super(context);
		setupOverscroll(context);
	}

	/**
	 * Called from every constructor. Example: on a display 1920 pixels high, each spacer gets a
	 * minimum height of 1920 / 4 = 480.
	 */
	public void setupOverscroll(Context context) {
		View spacerView = new View(context);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		spacerHeight = display.getHeight() / 4;
		spacerView.setMinimumHeight(spacerHeight);
		// Header and footer are two spacers of the same height, and neither is selectable.
		this.addHeaderView(spacerView, null, false);
		// A second View is needed because one view cannot have two parents, so it cannot be both
		// header and footer.
		spacerView = new View(context);
		spacerView.setMinimumHeight(spacerHeight);
		this.addFooterView(spacerView, null, false);

		gestureDetector = new GestureDetector(new OverscrollGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		// Records when setup ran, in milliseconds since the epoch.
		startTime = System.currentTimeMillis();
		this.setHeaderDividersEnabled(false);
		this.setFooterDividersEnabled(false);

		this.setOnTouchListener(this);
		this.setOnScrollListener(this);
		this.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
		this.userActive = true;
		this.handler.postDelayed(this.idleRunnable, this.idleDelay);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		this.userActive = true;
		this.handler.postDelayed(this.idleRunnable, this.idleDelay);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// lastVisibleItem is one past the last visible position; a first position of 3 with 5
		// visible gives 8.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// unless the user is touch-scrolling, schedule the idle runnable after this.idleDelay milliseconds

		if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			this.userActive = true;
			this.handler.postDelayed(this.idleRunnable, this.idleDelay);
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent evt) {
		// Returns false so the ListView still handles the touch after the detector has seen it.
		this.gestureDetector.onTouchEvent(evt);
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		this.trackballActive = true;
		this.userActive = true;
		this.handler.postDelayed(this.idleRunnable, this.idleDelay);
		// Marks trackball use before the event is passed on.
		return super.onTrackballEvent(evt);
	}

	public void setBounce(boolean bounce) {
		this.bounceEnabled = bounce;
	}

}
