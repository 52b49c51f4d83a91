/*
 * Starts the given intent for a result with request code 1, applies the top-in, bottom-out
 * transition and returns the same intent.
 */
package com.renvilin.android.activity.navigation;

import android.app.Activity;
import android.content.Intent;

import com.renvilin.android.R;

public class ForResultLaunchAction extends LaunchAction {

    public Intent apply(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.push_top_in,
                R.anim.push_bottom_out);

        return intent;
    }
}
