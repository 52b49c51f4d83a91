/*
 * Checks that a game downloaded while signed out stays queued in the "download_need_send"
 * preferences and reaches the server only after a login. Each test starts with the
 * DownloadActivity statics reset, a test server, a Wi-Fi connection and a ServiceRun. The server's
 * down_nums for app 101 is read three times: before the download, after it, and after the login.
 * It must be unchanged at the second reading and one higher at the third.
 */
package com.renvilin.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvilin.android.AppRun;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;
import com.renvilin.downloader.services.ServiceRun;
import com.renvilin.downloader.support.DefaultSource;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The download-finished report: a game downloaded while signed out stays on the list of
 * reports to send; once the person signs in the report reaches the server, which acknowledges it,
 * and the list empties.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReportTest {
	private Server server;
	private Application app;
	private ServiceRun service;

	@Before
	public void setUp() throws Exception {
		DownloadPages.freshProcess();
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		DownloadPages.onWifi(app);
		service = new ServiceRun(app);
	}

	@After
	public void tearDown() throws Exception {
		// service is still null when setUp fails before creating it, so only the server is stopped
		// then.
		if (service != null) service.stop();
		server.stop();
	}

	private int downloads() throws Exception {
		return AppRun.serverJson(server, "app/101&uid=1002").getJSONObject("info").getInt("down_nums");
	}

	@Test
	public void reportWaitsForTheLoginThenIsAcknowledged() throws Exception {
		int before = downloads();
		// The "size" entry counts the waiting reports, and "need2SendUrls0" holds the first one's
		// URL.
		SharedPreferences pending = app.getSharedPreferences("download_need_send", Context.MODE_PRIVATE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String apkUrl = server.baseUrl() + "apk/com.example.games.skyracer.apk";
		DownloadActivity.addDownload(host, apkUrl, server.baseUrl() + "img/icon/101.png", "Sky Racer", "0.4MB", 4, "101");
		AppRun.next(host, DownloadActivity.class);
		File apk = new File(DefaultSource.DEFAULT, "Sky Racer.apk");
		// Both conditions are needed: the APK file, named after the title under
		// DefaultSource.DEFAULT, and exactly one queued report.
		service.waitFor("the download", () -> apk.isFile() && pending.getInt("size", 0) == 1);
		assertEquals(apkUrl, pending.getString("need2SendUrls0", null));
		// The pause and the delivery give a report sent while signed out time to reach the server,
		// so an unchanged count means none went out.
		Thread.sleep(500);
		service.deliver();
		assertEquals(before, downloads());

		// The listener ignores both callbacks; the test polls isHadLogin instead.
		DataManager.getInstance().login("tom@example.com", "tom12345", new ResultListener() {
			public void onSuccess(int result) {
			}

			public void onError(int errorno) {
			}
		});
		service.waitFor("the login", () -> RenvilinApplication.getInstance().isHadLogin());
		// The queue empties only after the report is acknowledged, so the count is checked after
		// this wait.
		service.waitFor("the acknowledged report", () -> pending.getInt("size", 0) == 0);
		assertEquals(before + 1, downloads());
	}
}
