/*
 * Waits for an animation on a keyword view to end, then hands that view's text to the host
 * listener's search; start and repeat events are ignored.
 */
package com.renvilin.android.gamedetail;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * When the tapped keyword's zoom-out ends, its word is searched on the search screen.
 */
class KeywordAnimationListener implements Animation.AnimationListener {
    final KeywordClickListener owner;
    final View view;

    KeywordAnimationListener(KeywordClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view must be a TextView, or this cast fails.
        owner.host.listener.search(((TextView) view).getText().toString());
    }
}
