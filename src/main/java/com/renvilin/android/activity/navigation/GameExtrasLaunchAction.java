/*
 * Adds the game aid, the game content and the from-download flag as extras to the given intent and
 * returns the same intent. Choosing the target and starting the intent are left to other steps.
 */
package com.renvilin.android.activity.navigation;

import android.app.Activity;
import android.content.Intent;

public class GameExtrasLaunchAction extends LaunchAction {

    private String gameAid;
    private String gameContent;
    private boolean fromDownload;
    private String downloadUrl;

    public GameExtrasLaunchAction(String gameAid, String gameContent,
            boolean fromDownload, String downloadUrl) {
        super();
        this.gameAid = gameAid;
        this.gameContent = gameContent;
        this.fromDownload = fromDownload;
        this.downloadUrl = downloadUrl;
    }

    public Intent apply(Activity activity, Intent intent) {
        intent.putExtra("game_aid", gameAid);
        intent.putExtra("game_content", gameContent);
        intent.putExtra("isComeFromDownload", fromDownload);
        // The download url is added only when fromDownload is true; otherwise the intent carries
        // no download_url extra at all.
        if (fromDownload) {
            intent.putExtra("download_url", downloadUrl);
        }

        return intent;
    }

}
