package com.renvilin.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.downloader.widgets.StatusButton;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowNetworkInfo;

/** What the download-page tests share: a fresh process's statics, a Wi-Fi connection, and a row's views by its URL. */
final class DownloadPages {
	private DownloadPages() {
	}

	/** DownloadActivity keeps its 3-second guard and pending refresh in statics, which a new process starts without. */
	static void freshProcess() throws Exception {
		for (String name : new String[] {"lastAddTime", "pendingRefresh"}) {
			Field field = DownloadActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("lastAddTime") ? (Object) (-1L) : (Object) false);
		}
	}

	/** The phone is connected to Wi-Fi. */
	static void onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static View row(DownloadActivity page, String url) {
		return page.listView.findViewWithTag(url);
	}

	static String status(DownloadActivity page, String url) {
		View row = row(page, url);
		return row == null ? null : ((TextView) row.findViewById(R.id.download_item_status_tv)).getText().toString();
	}

	static StatusButton button(DownloadActivity page, String url) {
		return (StatusButton) row(page, url).findViewById(R.id.download_item_status_btn);
	}
}
