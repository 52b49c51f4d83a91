/*
 * Passes the URL from a download-finished broadcast to RenvilinApplication.addDownload, but only
 * after the application singleton is initialized.
 */
package com.renvilin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.common.tools.Logger;

public class DownloadFinishedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.log("DownloadFinishedReceiver", "onReceive");
		// Broadcasts with any other action are ignored, so this string must match the one the
		// sender sets.
		if (intent.getAction().equals("com.renvilin.android.download_finished"))
		{
			String downloadedUrl = intent.getExtras().getString("DownloadFinishedReceiver.URL");
			// A broadcast that arrives before initialization is dropped, not queued.
			if (RenvilinApplication.isInitialized())
			{
				RenvilinApplication.getInstance().addDownload(downloadedUrl);
			}
		}
	}
}
