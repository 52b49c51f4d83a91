/*
 * Handles the server reply to a comment sent from the game detail comments tab. Code 1 builds a
 * local comment from the host's profile and the current user, puts it first in the host's comment
 * list, redraws the adapter, clears the input and its stored draft, and bumps the activity's
 * comment count. Other codes, network failures and replies that fail to parse all end in a red
 * message on the fragment.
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

class CommentResponseHandler extends AsyncHttpResponseHandler {
	final ScoreCommentClickListener listener;
    /**
     * The text that was sent, used as the comment body when the reply carries no comment of its
     * own.
     */
    final String comment;

	CommentResponseHandler(final ScoreCommentClickListener listener, final String comment) {
        this.listener = listener;
	    this.comment = comment;
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		listener.fragment.showMessage(
		        listener.fragment.getStringSafe(R.string.gamedetail_score_failed), Color.RED);
	}

    @Override
	public void onSuccess(final int statusCode, final String content) {
        try {
            Logger.log(GameDetailFragment.TAG, "comment result = " + content);
            JSONObject jObject = new JSONObject(content);
            int code = jObject.getInt("code");
            if (code == 1) {
                String result = "";
                // JSONObject.isNull is true both for an absent key and for a JSON null, and either
                // case falls back to the sent text.
                if (!jObject.isNull("comment")) {
                    result = jObject.getString("comment");
                } else {
                    result = comment;
                }
                Comment target = new Comment(Objects.requireNonNull(listener.fragment.host.getProfile()));
                target.userId = listener.fragment.userInfo.uid;
                target.name = listener.fragment.userInfo.nickname;
                target.avatar = listener.fragment.userInfo.avatar;
                target.time = 0;
                target.content = result;
                // Index 0 puts the new comment at the top of the list.
                listener.fragment.host.getComments().add(0, target);
                listener.fragment.adapter.notifyDataSetChanged();
                listener.fragment.commentInput.setText("");
                // False hands the now empty input to the activity's draft, so onResume no longer
                // loads the sent text back into the input.
                listener.fragment.updateCommentDraft(false);
                listener.fragment.refreshGameDetail();
            } else {
                String result = null;
                // Codes -13 and 7005 each map to their own message; any other code shows the
                // generic failure text.
                switch (code) {
                
                case -13:
                    result = listener.fragment.getStringSafe(R.string.market_comment_time);
                    break;

                case 7005:
                    result = listener.fragment.getStringSafe(R.string.market_comment_oversize);
                    break;

                default:
                    result = listener.fragment.getStringSafe(R.string.gamedetail_score_failed);
                    break;
                }
                listener.fragment.showMessage(result, Color.RED);
            }
        } catch (JSONException e) {
            listener.fragment.showMessage(
                    listener.fragment.getStringSafe(R.string.gamedetail_score_failed), Color.RED);
        }
	}
}
