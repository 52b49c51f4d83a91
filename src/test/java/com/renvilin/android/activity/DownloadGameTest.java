/*
 * Runs one download of game 101 while logged in. DataManager.requestDownload opens
 * DownloadSettingActivity to ask about mobile data, and confirming opens DownloadActivity while
 * the service run by ServiceRun fetches the apk from the local server. The test checks the
 * installer intent, compares the saved file's bytes with a direct fetch and checks the list row.
 * It then waits until the server's down_nums count for the game has risen by one. tearDown stops
 * the service before the server it downloads from.
 */
package com.renvilin.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renvilin.android.AppRun;
import com.renvilin.android.R;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;
import com.renvilin.downloader.services.DownloadService;
import com.renvilin.downloader.services.ServiceRun;
import com.renvilin.downloader.support.DefaultSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.Server;

/**
 * A download button asks the server for the game, the mobile-data question is confirmed, the
 * download page shows the row, the file lands with the server's bytes, the installer is asked to
 * open it and the server hears of the finished download.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadGameTest {
	private Server server;
	private Application app;
	private ServiceRun service;

	@Before
	public void setUp() throws Exception {
		DownloadPages.freshProcess();
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		service = new ServiceRun(app);
	}

	@After
	public void tearDown() throws Exception {
		service.stop();
		server.stop();
	}

	/**
	 * Reads the URL directly, outside the app, to get the reference bytes the saved apk must
	 * match.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private int downloads() throws Exception {
		// The server's down_nums for game 101: read once before the download and polled after it.
		return AppRun.serverJson(server, "app/101&uid=1001").getJSONObject("info").getInt("down_nums");
	}

	@Test
	public void gameDownloadsOnMobileDataInstallsAndIsReported() throws Exception {
		int downloadsBefore = downloads();
		// The listener does nothing; the test waits for isHadLogin instead.
		DataManager.getInstance().login("lily@example.com", "lily1234", new ResultListener() {
			public void onSuccess(int result) {
			}

			public void onError(int errorno) {
			}
		});
		AppRun.waitFor("the login", () -> RenvilinApplication.getInstance().isHadLogin());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DataManager.getInstance().requestDownload(host, "101", false, false);
		AppRun.waitFor("the mobile-data question", () -> shadowOf(host).peekNextStartedActivity() != null);
		DownloadSettingActivity question = AppRun.next(host, DownloadSettingActivity.class);
		TextView message = (TextView) question.findViewById(R.id.download_confirm_message);
		// The size is filled in after the question opens, so the test waits for "MB" before
		// checking for 0.4MB.
		AppRun.waitFor("the download size", () -> message.getText().toString().contains("MB"));
		assertTrue(message.getText().toString(), message.getText().toString().contains("0.4MB"));
		AppRun.screenshot(question, "9-mobile-data-question");
		question.findViewById(R.id.setting_confirm).performClick();
		assertTrue(question.isFinishing());

		DownloadActivity page = AppRun.next(host, DownloadActivity.class);
		String apkUrl = server.baseUrl() + "apk/com.example.games.skyracer.apk";
		File apk = new File(DefaultSource.DEFAULT, "Sky Racer.apk");
		// A one-element array so the lambda below can store the intent it finds.
		Intent[] install = new Intent[1];
		// Each poll removes one started intent from the queue. Starts that are not ACTION_VIEW are
		// skipped until the installer's view intent appears.
		service.waitFor("the installer", () -> {
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) install[0] = started;
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertArrayEquals(fetch(apkUrl), Files.readAllBytes(apk.toPath()));
		// The game isn't installed yet, so opening it finds nothing to launch.
		DownloadService.openFile(app, apkUrl);
		service.deliver();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Rows are tagged with their download URL, so the row is found by the apk address.
		service.waitFor("the row", () -> page.listView.findViewWithTag(apkUrl) != null);
		TextView title = (TextView) page.listView.findViewWithTag(apkUrl).findViewById(R.id.download_item_title);
		assertEquals("Sky Racer", title.getText().toString());
		AppRun.screenshot(page, "9-download-page");

		// The server counts the download asynchronously. A failed request during the poll counts
		// as not yet.
		service.waitFor("the report", () -> {
			try {
				return downloads() == downloadsBefore + 1;
			} catch (Exception e) {
				return false;
			}
		});
	}
}
