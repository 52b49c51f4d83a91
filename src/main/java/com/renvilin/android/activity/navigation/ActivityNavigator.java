/*
 * Static helpers that open the app's main screens from any Activity, each with the same top-in,
 * bottom-out transition. The login, user profile and edit-info screens start for a result. The
 * video player, play-around and download screens start without one.
 */
package com.renvilin.android.activity.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvilin.android.R;
import com.renvilin.android.activity.DownloadActivity;
import com.renvilin.android.activity.RenvilinVideoPlayer;
import com.renvilin.android.activity.PlayAroundRenvilinActivity;
import com.renvilin.android.activity.UserEditInfoActivity;
import com.renvilin.android.activity.UserLoginActivity;
import com.renvilin.android.activity.UserProfileActivity;

public class ActivityNavigator {

    public static void openLogin(Activity activity) {
        // Login uses request code 4, while the profile and edit-info screens both use 0.
        activity.startActivityForResult(new Intent(activity,
                UserLoginActivity.class), 4);
        // The transition is set right after the start call so that it applies to this launch.
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

    public static void openUserProfile(Activity activity, int uid) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        // The uid travels as an int extra named uid.
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

    public static void openVideoPlayer(Activity activity, Bundle content) {
        Intent intent = new Intent(activity, RenvilinVideoPlayer.class);
        // The whole Bundle is nested under a single extra named content rather than merged into
        // the intent's own extras.
        intent.putExtra("content", content);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

    public static void openEditInfo(Activity activity) {
        activity.startActivityForResult(new Intent(activity,
                UserEditInfoActivity.class), 0);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

    public static void openPlayAround(Activity activity) {
        activity.startActivity(new Intent(activity,
                PlayAroundRenvilinActivity.class));
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }

    public static void openDownload(Activity activity) {
        // An empty Intent with setClass targets the screen the same way as the constructor form
        // used by the other helpers.
        Intent intent = new Intent();
        intent.setClass(activity, DownloadActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);
    }
}
