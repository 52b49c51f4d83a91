/*
 * Writes gesture results into fields of the list view: a down clears the bounce state, a fling
 * arms a bounce, and a single tap marks the user active without one. Every handler returns false,
 * so the detector treats no event as consumed.
 */
package com.renvilin.downloader.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Records down, fling and single-tap gestures on the overscroll list view.
 */
class OverscrollGestureListener implements GestureDetector.OnGestureListener {

    final OverscrollListView listView;
	
	OverscrollGestureListener(OverscrollListView listView) {
        this.listView = listView;
    }
    
    public boolean onDown(MotionEvent e) {
        listView.userActive = false;
        listView.pendingBounce = false;
        listView.overscrollOffset = 0f;
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        listView.userActive = true;
        listView.pendingBounce = true;
        // The offset is the vertical fling velocity divided by 25, so a velocity of 1000 gives 40
        // and an upward fling gives a negative offset.
        listView.overscrollOffset = velocityY / 25f;
        // Wall-clock milliseconds, stamped together with the offset.
        listView.startTime = System.currentTimeMillis();
        return false;
    }

    public void onLongPress(MotionEvent e) {}

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {}

    public boolean onSingleTapUp(MotionEvent e) {
        listView.userActive = true;
        listView.pendingBounce = false;
        listView.overscrollOffset = 0f;
        return false;
    }
}
