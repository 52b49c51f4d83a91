package com.renvilin.downloader.widgets;

import android.widget.AbsListView;

/**
 * One step of the bounce motion for OverscrollListView. While the user is active it damps and
 * applies the offset and then posts idleRunnable again after idleDelay. Once scrolling is idle it
 * snaps the list back to an edge.
 */
class OverscrollScrollRunnable implements Runnable {

    final OverscrollListView listView;

    OverscrollScrollRunnable(OverscrollListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // make sure idle timeout is reset
        listView.handler.removeCallbacks(listView.idleRunnable);

        if (listView.userActive) {
            // Trackball scrolling on a list that shows both ends has no room to bounce, so it
            // stops at once.
            if (listView.trackballActive
                    && (listView.firstVisibleItem < listView.headerCount && listView.lastVisibleItem >= listView.totalItemCount)) {
                listView.trackballActive = false;
                listView.userActive = false;
            } else {
                // top bounce
                if (listView.firstVisibleItem < listView.headerCount) {
                    // A list that shows both ends stops here, but the steps below still run with a
                    // zero offset.
                    if (listView.lastVisibleItem >= listView.totalItemCount) {
                        listView.smoothScrollBy(0, 0);
                        // stopping because the list is also at the bottom
                        listView.userActive = false;
                        listView.pendingBounce = false;
                        listView.overscrollOffset = 0;
                    }

                    // Damps by the time since startTime. For example, an offset of 30 after 500 ms
                    // becomes 30 / 1.5 = 20.
                    if (listView.pendingBounce) {
                        listView.pendingBounce = false;
                        // damp the offset by the time elapsed since the start
                        listView.overscrollOffset = listView.overscrollOffset / (1 + ((float) (System.currentTimeMillis() - listView.startTime) / 1000));
                    }

                    // ignore if at top bounce position
                    if (listView.firstVisibleItem == listView.headerCount) {
                        listView.pendingBounce = false;
                    }

                    // The child at index headerCount is treated as the top row; it bounces when its
                    // top plus the offset falls below overscrollDistance.
                    listView.headerView = listView.getChildAt(listView.headerCount);
                    try {
                        // overscroll if top visible
                        if ((listView.headerView.getTop() + listView.overscrollOffset) < listView.overscrollDistance) {
                            // bounce
                            listView.overscrollOffset *= -0.5f;

                            // Each bounce flips and halves the offset, for example 8, -4, 2, -1,
                            // 0.5. It stops once the size drops below 1.
                            if (listView.bounceEnabled && !(Math.abs(listView.overscrollOffset) < 1.0f)) {
                                // keep top visible
                                listView.setSelectionFromTop(listView.headerCount, listView.overscrollDistance - 1);
                            } else {
                                // stopping because bouncing is off or the offset is minimal
                                listView.userActive = false;
                                listView.pendingBounce = false;
                                listView.overscrollOffset = 0;
                            }
                        }
                    } catch (Exception e) {
                        // A missing child makes getTop throw. The offset is then made zero or
                        // negative instead of bouncing.
                        if (listView.overscrollOffset > 0) {
                            listView.overscrollOffset = -listView.overscrollOffset;
                        }
                    }

                    // Offsets above 2 halve and smaller ones drop by 2. For example, 10 gives 5,
                    // then 2.5, then 1.25, then -0.75.
                    if (listView.userActive) {
                        // scroll list with offset
                        listView.smoothScrollBy((int) -listView.overscrollOffset, 0);

                        // smoother and slower scrolling when full
                        if (listView.overscrollOffset > 2.0f) {
                            listView.overscrollOffset = listView.overscrollOffset / 2;
                        } else {
                            listView.overscrollOffset = listView.overscrollOffset - 2;
                        }
                    }

                }

                // bottom bounce
                else if (listView.lastVisibleItem >= listView.totalItemCount) {

                    if (listView.pendingBounce) {
                        listView.pendingBounce = false;
                        listView.overscrollOffset = listView.overscrollOffset / (1 + ((float) (System.currentTimeMillis() - listView.startTime) / 1000));
                    }

                    // The bottom is reached when the last visible index equals the count minus the
                    // header and footer rows.
                    if (listView.lastVisibleItem == (listView.totalItemCount - listView.headerCount - listView.footerCount)) {
                        // stopping because at bottom
                        listView.userActive = false;
                        listView.pendingBounce = false;
                        listView.overscrollOffset = 0;
                    } else {

                        // check for bottom overscroll
                        listView.headerView = listView.getChildAt(listView.visibleItemCount - listView.headerCount - listView.footerCount);
                        try {
                            // Mirror of the top check, against the edge at height minus
                            // overscrollDistance.
                            if ((listView.headerView.getBottom() + listView.overscrollOffset) > (listView.getHeight() - listView.overscrollDistance)) {
                                // single bounce
                                listView.overscrollOffset *= -0.5f;

                                if (listView.bounceEnabled && !(Math.abs(listView.overscrollOffset) < 1.0f)) {
                                    // keep bottom visible
                                    listView.setSelectionFromTop(listView.lastVisibleItem - listView.headerCount - listView.footerCount, listView.getHeight() - listView.overscrollDistance
                                            - listView.headerView.getHeight() + 1);
                                } else {
                                    // stopping because bouncing is off or the offset is minimal
                                    listView.userActive = false;
                                    listView.pendingBounce = false;
                                    listView.overscrollOffset = 0;
                                }
                            }
                        } catch (Exception e) {
                            // Mirror of the top catch: the offset is made zero or positive.
                            if (listView.overscrollOffset < 0) {
                                listView.overscrollOffset = -listView.overscrollOffset;
                            }
                        }
                    }

                    // Mirror of the top decay with the sign reversed. For example, -10 gives -5,
                    // then -2.5, then -1.25, then 0.75.
                    if (listView.userActive) {
                        // scroll list with offset
                        listView.smoothScrollBy((int) -listView.overscrollOffset, 0);

                        // smoother and slower scrolling when full
                        if (listView.overscrollOffset < -2.0f) {
                            listView.overscrollOffset = listView.overscrollOffset / 2;
                        } else {
                            listView.overscrollOffset = listView.overscrollOffset + 2;
                        }
                    }
                }

                // stop scrolling when idle and at neither edge
                else if (listView.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    listView.userActive = false;
                    listView.pendingBounce = false;
                    listView.overscrollOffset = 0;
                }

                // schedule next scroll alteration
                listView.handler.postDelayed(listView.idleRunnable, listView.idleDelay);
            }
        } else if (listView.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Snap-back runs only when the user is no longer active and scrolling is idle.
            final int bottomEdge = listView.getHeight() - listView.overscrollDistance;

            // Lists holding only the header and footer rows, or scrolled above index
            // headerCount, snap to the top instead.
            if ((listView.totalItemCount != (listView.headerCount + listView.footerCount)) && (listView.firstVisibleItem >= listView.headerCount)) {
                // snap back to bottom
                if (listView.lastVisibleItem == listView.totalItemCount) {
                    listView.headerView = listView.getChildAt(listView.visibleItemCount - listView.headerCount - listView.footerCount);

                    int bottomItemHeight;

                    // A missing bottom child counts as zero height, so the row is placed with its
                    // top at bottomEdge.
                    if (listView.headerView != null) {
                        bottomItemHeight = listView.headerView.getHeight();
                    } else {
                        bottomItemHeight = 0;
                    }

                    listView.setSelectionFromTop(listView.lastVisibleItem - listView.headerCount - listView.footerCount, bottomEdge - bottomItemHeight);
                    // A zero smooth scroll stops any fling still running, so the fling cannot undo
                    // the snap.
                    listView.smoothScrollBy(0, 0);
                }
            }

            // snap back to top
            else {
                // Puts the row at index headerCount overscrollDistance below the top edge.
                listView.setSelectionFromTop(listView.headerCount, listView.overscrollDistance);
                listView.smoothScrollBy(0, 0);
            }
        }
    }
}
