/*
 * Touch handler for the cover gallery that tells taps apart from swipes using positions stored on
 * the host fragment. A press records its start point, a move that is mostly sideways claims the
 * gesture from the parent, and a release within 5 px of the start opens the video player on the
 * current page. It always returns false, so the view still handles the events itself.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.activity.navigation.ActivityNavigator;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.CoverImage;
import com.renvilin.android.vo.PlayTarget;

import java.util.ArrayList;

class GalleryTouchListener implements View.OnTouchListener {
    final GameOverviewFragment host;

    GalleryTouchListener(GameOverviewFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The start point is stored on the host fragment on ACTION_DOWN, so ACTION_MOVE and
        // ACTION_UP must follow a down on the same gesture to measure against it.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.touchStartX = e.getX();
                host.touchStartY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = Math.abs(e.getX() - host.touchStartX);
                float offsetY = Math.abs(e.getY() - host.touchStartY);
                // Barely moved: treat it as a tap and open the player
                if (offsetX < 5 && offsetY < 5) {
                    // The full cover list goes into the bundle, and the current pager item is
                    // passed as the starting position.
                    AppDetail detail = host.host.getProfile();
                    if (detail.covers.size() > 0) {
                        Bundle bundle = new Bundle();
                        // The hosting activity must be a GameDetailActivity, or this cast throws
                        // ClassCastException.
                        bundle.putBoolean("hadInstalled", ((GameDetailActivity) host.getActivity()).hadInstalled);
                        bundle.putInt("position", host.pager.getCurrentItem());
                        bundle.putString("aid", detail.appId);
                        bundle.putString("name", detail.name);
                        bundle.putString("packageName", detail.packageName);
                        bundle.putInt("downNums", detail.downNums);
                        // Each cover becomes one PlayTarget of its video and image, in the same
                        // order as the pages. For example, a tap on page 2 of 4 covers sends
                        // position 2 and four targets.
                        ArrayList<PlayTarget> targets = new ArrayList<>();
                        for (CoverImage image : detail.covers) {
                            targets.add(new PlayTarget(image.video, image.image));
                        }
                        bundle.putParcelableArrayList("targets", targets);
                        ActivityNavigator.openVideoPlayer(host.getActivity(), bundle);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = Math.abs(e.getX() - host.touchStartX);
                offsetY = Math.abs(e.getY() - host.touchStartY);
                // Mostly horizontal swipe: keep the parent from intercepting it
                if (offsetY / offsetX < 0.577f) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning false leaves the events unconsumed, so the view's own handling, such as the
        // pager's paging, still runs.
        return false;
    }
}
