/*
 * Scroll listener that saves the host list's scroll state into the host's listState field whenever
 * the scroll state changes, so the position can be restored later.
 */
package com.renvilin.android.gamedetail;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final UserFrontFragment host;

    ListScrollListener(UserFrontFragment host) {
        this.host = host;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is taken at each scroll-state change, such as when a fling ends, not on every
        // scrolled pixel, because onScroll is left empty.
        host.listState = host.listView.onSaveInstanceState();
    }
}
