/*
 * Fills UserProfileActivity from the profile response JSON. It builds userInfo and sets the header
 * texts and icons. It adds one clickable thumbnail per gameLog entry to the top row and one per
 * sameGame entry to the bottom row. It then collects the event entries, attaches the header and a
 * GameGridAdapter to the list, and calls loadImages to fetch the pictures. A failed request and
 * JSON that cannot be parsed both end with a toast.
 */
package com.renvilin.android.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.adapter.GameGridAdapter;
import com.renvilin.android.vo.AppBrief;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.android.vo.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileResponseHandler extends AsyncHttpResponseHandler {

    ProfileResponseHandler(UserProfileActivity activity) {
        this.activity = activity;
    }

    final UserProfileActivity activity;

    @Override
    public void onFailure(Throwable error, String content) {
        // The library's default failure handling runs before the toast is shown.
        super.onFailure(error, content);
        RenvilinApplication.showToast(this.activity);
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // A null body is skipped entirely: no toast is shown and no view changes.
        if (content != null) {
            try {
                RenvilinApplication.getInstance().dismissProgressDialog();
                JSONObject json = new JSONObject(content);
                this.activity.userInfo = new UserInfo(json.getJSONObject("userInfo"));
                // Counts that are missing or null both fall back to the string "0", because
                // org.json's isNull is true in either case.
                this.activity.userInfo.signature = json.isNull("gameCount") ? "0" : json.getString("gameCount");
                this.activity.userInfo.region = json.isNull("friendCount") ? "0" : json.getString("friendCount");
                this.activity.nameText.setText(this.activity.userInfo.nickname);
                this.activity.levelText.setText(this.activity.userInfo.nickname);
                // isMale picks this icon and the row titles below, and anything not male gets the
                // female variant.
                this.activity.vipIcon.setImageResource(this.activity.userInfo.isMale() ? R.drawable.icon_male : R.drawable.icon_female);
                this.activity.showBadge(this.activity.userInfo.level);
                this.activity.updateLevelBackground(this.activity.userInfo.levelIcon);
                // Example: a gameCount of 12 gives the total game label followed by (12).
                this.activity.fansText.setText(this.activity.getString(R.string.info_total_game) + "(" + this.activity.userInfo.signature + ")");
                this.activity.followText.setText(this.activity.userInfo.isMale() ? R.string.info_1_play : R.string.info_2_play);
                // One params object is shared by every thumbnail in both rows: photoSize square
                // with an 8 px left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.activity.photoSize, this.activity.photoSize);
                params.setMargins(8, 0, 0, 0);
                JSONArray jsonArray = json.getJSONArray("gameLog");
                // An empty gameLog collapses the top row to height 0 and zeroes followText's
                // height, so the section takes no space.
                if (jsonArray.length() != 0) {
                    int index = 0;
                    while (index < jsonArray.length()) {
                        this.activity.gameLogList.add(new AppBrief(this.activity.userInfo, jsonArray.getJSONObject(index)));
                        ImageView imageView = new ImageView(this.activity.getApplicationContext());
                        imageView.setLayoutParams(params);
                        // Example: with photoSize 100 each box is 100 by 100 after an 8 px left
                        // margin, and the 9 px padding on both sides leaves 82 px of width for the
                        // image.
                        imageView.setPadding(9, 0, 9, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Reading back by index assumes gameLogList was empty before this response,
                        // so position index is the entry just added. The tag holds the appId that
                        // the click listener reads.
                        imageView.setTag(Integer.valueOf(this.activity.gameLogList.get(index).appId));
                        imageView.setOnClickListener(this.activity.itemClickListener);
                        this.activity.photoGridTop.addView(imageView);
                        index++;
                    }
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.activity.photoGridTop.getLayoutParams();
                    lp.height = 0;
                    this.activity.photoGridTop.setLayoutParams(lp);
                    this.activity.followText.setHeight(0);
                }
                jsonArray = json.getJSONArray("sameGame");
                // An empty sameGame list hides both its title and its row by setting their current
                // layout params' height to 0.
                if (jsonArray.length() == 0) {
                    this.activity.visitText.getLayoutParams().height = 0;
                    this.activity.photoGridBottom.getLayoutParams().height = 0;
                } else {
                    int index = 0;
                    while (index < jsonArray.length()) {
                        this.activity.sameGameList.add(new AppBrief(this.activity.userInfo, jsonArray.getJSONObject(index)));
                        ImageView imageView = new ImageView(this.activity.getApplicationContext());
                        imageView.setLayoutParams(params);
                        imageView.setPadding(9, 0, 9, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // This relies on the same index assumption, applied to sameGameList.
                        imageView.setTag(Integer.valueOf(this.activity.sameGameList.get(index).appId));
                        imageView.setOnClickListener(this.activity.itemClickListener);
                        this.activity.photoGridBottom.addView(imageView);
                        index++;
                    }
                }
                this.activity.signText.setText(this.activity.userInfo.isMale() ? R.string.info_1_record : R.string.info_2_record);
                jsonArray = json.getJSONArray("event");
                // Events have no empty-list branch; with none, the adapter simply receives an
                // empty eventList.
                int index = 0;
                while (index < jsonArray.length()) {
                    this.activity.eventList.add(new UserActivity(this.activity.userInfo, jsonArray.getJSONObject(index)));
                    index++;
                }
                // The header is added before setAdapter, because older Android ListView versions
                // throw when addHeaderView comes after an adapter is set.
                this.activity.listView.addHeaderView(this.activity.headerView);
                this.activity.listView.setAdapter(new GameGridAdapter(this.activity.getLayoutInflater(), this.activity.eventList, this.activity.itemClickListener));
                // loadImages runs last, after every thumbnail view and every list entry exists.
                this.activity.loadImages();
            } catch (JSONException e) {
                // A malformed body or a missing userInfo, gameLog, sameGame or event key ends up
                // here. Entries and views added before the failure stay in place.
                e.printStackTrace();
                RenvilinApplication.showToast(this.activity);
                RenvilinApplication.getInstance().dismissProgressDialog();
            }
        }
    }
}
