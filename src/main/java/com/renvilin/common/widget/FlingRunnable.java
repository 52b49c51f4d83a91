package com.renvilin.common.widget;

/**
 * Posted while the scroller still runs: a new layout pass takes the next fling step.
 */
class FlingRunnable implements Runnable {
	final HorizontalListView listView;

	FlingRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}
}
