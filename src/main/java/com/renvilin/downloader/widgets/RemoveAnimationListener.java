/*
 * Removes one URL's item from the list adapter when a row's animation ends, so the item stays
 * listed while the animation plays. Start and repeat events are ignored.
 */
package com.renvilin.downloader.widgets;

import android.view.animation.Animation;

class RemoveAnimationListener implements Animation.AnimationListener {

    final DownloadListView listView;
    final String url;

    RemoveAnimationListener(DownloadListView downloadListView, String url) {
        this.listView = downloadListView;
        this.url = url;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listView.adapter.removeItem(url);

    }

}
