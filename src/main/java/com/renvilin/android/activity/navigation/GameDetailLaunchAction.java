/*
 * Points the given intent at GameDetailActivity without starting it, leaving its extras in place,
 * and returns the same intent.
 */
package com.renvilin.android.activity.navigation;

import android.app.Activity;
import android.content.Intent;

import com.renvilin.android.activity.GameDetailActivity;

public class GameDetailLaunchAction extends LaunchAction {

    public Intent apply(Activity activity, Intent intent) {
        intent.setClass(activity, GameDetailActivity.class);

        return intent;
    }

}
