/*
 * Handles the score and comment buttons of the game detail header, telling them apart by view id.
 * Both paths send users who are not logged in to the login screen. Otherwise they check the input
 * and submit it through the data manager, with a response handler that carries this listener and
 * the submitted value. Clicks are ignored while the fragment is not added or is detached.
 */
package com.renvilin.android.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.navigation.ActivityNavigator;

class ScoreCommentClickListener implements OnClickListener {
    final GameDetailFragment fragment;

    ScoreCommentClickListener(final GameDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The steps below read the fragment's views and activity, so a detached fragment stops
        // here.
        if (!fragment.isAdded() || fragment.isDetached())
            return;
        switch (v.getId()) {
        case R.id.detail_score_button:
            if (!RenvilinApplication.getInstance().isHadLogin()) {
                ActivityNavigator.openLogin(fragment.getActivity());
            } else {
                // The cast truncates the rating, so 2.5 stars is sent as 2 and 0.5 counts as
                // empty.
                int score = (int)fragment.ratingBar.getRating();
                if (score == 0) {
                    fragment.showMessage(
                            fragment.getStringSafe(R.string.gamedetail_score_empty),
                            Color.RED);
                } else {
                    // The profile's app id is parsed as an int here and in the comment path, so it
                    // must hold only decimal digits.
                    DataManager.getInstance().submitScore(
                            fragment.userInfo.uid,
                            Integer.parseInt(fragment.host.getProfile().appId),
                            score, new ScoreResponseHandler(this, score));
                }
            }
            break;
        case R.id.detail_comment_button:
            if (!RenvilinApplication.getInstance().isHadLogin()) {
                ActivityNavigator.openLogin(fragment.getActivity());
            } else {
                final String comment = fragment.commentInput.getText().toString().trim();
                // Length is checked after trimming: more than 200 characters or none at all is
                // rejected, so 200 is the longest comment accepted.
                if (comment.length() > 200) {
                    fragment.showMessage(
                            fragment.getStringSafe(R.string.market_comment_toolong),
                            Color.RED);
                } else if (comment.length() == 0) {
                    fragment.showMessage(
                            fragment.getStringSafe(R.string.market_comment_failed),
                            Color.RED);
                } else {
                    // The keyboard is hidden only when a comment is actually sent.
                    final InputMethodManager imm = (InputMethodManager)
                            fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fragment.commentInput.getWindowToken(), 0);
                    DataManager.getInstance().submitComment(fragment.userInfo.uid,
                            Integer.parseInt(fragment.host.getProfile().appId),
                            comment, new CommentResponseHandler(this, comment));
                }
            }
            break;
        default: break;
        }
    }
}
