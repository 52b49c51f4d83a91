/*
 * Handles the server reply to a score sent from the game detail header. Code 1 shows a green
 * message with the score, marks the profile scored, disables the score button, puts a comment
 * entry carrying the score first in the host's list and bumps the activity's comment count. Other
 * codes and network failures show a red message, while a reply that fails to parse only prints a
 * stack trace.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Color;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.renvilin.android.R;
import com.renvilin.android.vo.Comment;
import com.renvilin.common.tools.Logger;

class ScoreResponseHandler extends AsyncHttpResponseHandler {
    
    /**
     * The submitted value, used in the success message and on the new comment entry.
     */
    final int score;
	final ScoreCommentClickListener listener;

	ScoreResponseHandler(final ScoreCommentClickListener listener, final int score) {
        this.listener = listener;
	    this.score = score;
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		listener.fragment.showMessage(
		        listener.fragment.getStringSafe(R.string.gamedetail_score_failed), Color.RED);
	}

    @Override
	public void onSuccess(final int statusCode, final String content) {
		try {
            Logger.log(GameDetailFragment.TAG, "score result = " + content);
            JSONObject jObject = new JSONObject(content);
            int code = jObject.getInt("code");
            if (code == 1) {
                // The success string is a format filled with the score; when the fragment is not
                // added, getStringSafe gives an empty format and the message is empty.
                String result = String.format(listener.fragment.getStringSafe(
                        R.string.gamedetail_score_success), score);
                listener.fragment.showMessage(result, Color.GREEN);
                // Marking the profile scored keeps rating closed when bindUserScore runs again on
                // the next resume.
                listener.fragment.host.getProfile().scored = true;
                listener.fragment.scoreButton.setEnabled(false);
                listener.fragment.showRatingClosed();
                Comment target = new Comment(Objects.requireNonNull(listener.fragment.host.getProfile()));
                target.userId = listener.fragment.userInfo.uid;
                target.name = listener.fragment.userInfo.nickname;
                target.avatar = listener.fragment.userInfo.avatar;
                target.time = 0;
                target.score = score;
                listener.fragment.host.getComments().add(0, target);
                listener.fragment.adapter.notifyDataSetChanged();
                listener.fragment.refreshGameDetail();
            } else {
                String result = null;
                // Codes -6 and -4 each map to their own message; any other code uses the generic
                // failure text.
                switch (code) {
                case -6:
                    result = listener.fragment.getStringSafe(R.string.gamedetail_score_had);
                    break;
                case -4:
                    result = listener.fragment.getStringSafe(R.string.gamedetail_score_limit);
                    break;
                default:
                    result = listener.fragment.getStringSafe(R.string.gamedetail_score_failed);
                }
                listener.fragment.showMessage(result, Color.RED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
}
