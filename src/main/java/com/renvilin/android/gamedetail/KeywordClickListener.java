/*
 * Click handler for keywords in the keyword flow that plays a decelerating scale-out animation on
 * the clicked view. Whatever follows the animation is left to a KeywordAnimationListener, which
 * gets this listener and the view.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.renvilin.android.R;

class KeywordClickListener implements View.OnClickListener {
    final SearchKeywordFragment host;

    KeywordClickListener(SearchKeywordFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Passing true makes the animations in the set use the set's interpolator, so the
        // decelerate interpolator overrides any interpolator in the loaded animation.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(AnimationUtils.loadInterpolator(host.getActivity(), android.R.anim.decelerate_interpolator));
        set.addAnimation(AnimationUtils.loadAnimation(host.getActivity(), R.anim.scale_hyperspace_out));
        // The listener is attached before startAnimation so it also gets the start event.
        set.setAnimationListener(new KeywordAnimationListener(this, v));
        v.startAnimation(set);
    }
}
