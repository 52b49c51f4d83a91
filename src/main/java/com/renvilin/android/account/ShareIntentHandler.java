/*
 * Opens the game share screen once a share-info request returns. It reads the app download url and
 * the video title from the reply and combines them with the name, reviews and first cover of the
 * given AppDetail. It then starts GameShareActivity with the top-in, bottom-out transition.
 */
package com.renvilin.android.account;

import android.app.Activity;
import android.content.Intent;

import com.renvilin.android.R;
import com.renvilin.android.activity.GameShareActivity;
import com.renvilin.android.vo.AppDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ShareIntentHandler extends AsyncHttpResponseHandler {

	final DataManager manager;
	final AppDetail appInfo;
    final Activity activity;

	ShareIntentHandler(DataManager manager, AppDetail appInfo, Activity activity) {
        super();
        this.manager = manager;
		this.appInfo = appInfo;
		this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String rs) {
        String downloadUrl = "";
        String title = "";
        // The screen opens even if a field is missing or the body is not JSON. Values read before
        // the exception are kept and the rest stay empty. For example, app_url present but
        // video_name missing passes the url with an empty title.
        try {
            JSONObject obj = new JSONObject(rs);
            downloadUrl = obj.getString("app_url");
            title = obj.getString("video_name");
        } catch (JSONException e) {
        }

        String content = appInfo.reviews;

        Intent intent = new Intent(activity, GameShareActivity.class);
        intent.putExtra("name", appInfo.name);
        // appInfo.covers must hold at least one entry; the first cover alone supplies both images,
        // the share url and playout.
        intent.putExtra("img", appInfo.covers.get(0).imageHd);
        intent.putExtra("img_big", appInfo.covers.get(0).image);
        intent.putExtra("shareUrl", appInfo.covers.get(0).shareUrl);
        intent.putExtra("playout", appInfo.covers.get(0).playout);
        intent.putExtra("webDownloadUrl", downloadUrl);
        intent.putExtra("videoTitle", title);
        intent.putExtra("description", content);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

}
