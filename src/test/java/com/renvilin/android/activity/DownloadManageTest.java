/*
 * Exercises DownloadActivity and the download service on Wi-Fi against two servers: the app's
 * local server for the real apks, and a JDK HttpServer called local. local serves /slow/ paths
 * from slowPayload in paced 16 KB pieces, starting from any Range offset, and returns 404 for
 * everything else. download() resets the pages, adds a download through
 * DownloadActivity.addDownload and returns the page it opens. Rows, buttons and statuses are
 * looked up by URL through the DownloadPages helpers. The handler records every Range header in
 * ranges, so the pause test can check that resuming sent one.
 */
package com.renvilin.android.activity;

import static com.renvilin.android.activity.DownloadPages.button;
import static com.renvilin.android.activity.DownloadPages.row;
import static com.renvilin.android.activity.DownloadPages.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renvilin.android.AppRun;
import com.renvilin.android.R;
import com.renvilin.downloader.services.ServiceRun;
import com.renvilin.downloader.support.DefaultSource;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Server;

/**
 * On Wi-Fi: the download page lists its tasks again after a restart, pauses and resumes a
 * running download, deletes a finished one with its file, and shows a URL the server doesn't have
 * as failed, with a retry that fails again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {
	private Server server;
	private Application app;
	private ServiceRun service;
	private Activity host;
	/** Answers /slow/ with slowPayload in 16 KB pieces (honouring Range), anything else with a bare 404. */
	private HttpServer local;
	/**
	 * volatile because the test thread sets it while the server's pool threads read it; while it
	 * is null, every path gets a 404.
	 */
	private volatile byte[] slowPayload;
	/**
	 * Synchronized because handler threads add to it while the test reads it.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		DownloadPages.freshProcess();
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		DownloadPages.onWifi(app);
		service = new ServiceRun(app);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system pick a free port, which the tests read back with
		// getAddress().getPort().
		local = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		local.setExecutor(Executors.newCachedThreadPool());
		local.createContext("/", exchange -> {
			byte[] payload = slowPayload;
			if (payload == null || !exchange.getRequestURI().getPath().startsWith("/slow/")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			// A header such as "bytes=32768-" gives a start of 32768. The reply is then 206 with a
			// length of payload.length minus 32768; without a Range header it is 200 with the
			// whole payload.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (range != null) ranges.add(range);
			exchange.sendResponseHeaders(range == null ? 200 : 206, payload.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = from; i < payload.length; i += 16384) {
					out.write(payload, i, Math.min(16384, payload.length - i));
					out.flush();
					// The pause after each piece slows the transfer, so the test can tap pause
					// while bytes are still flowing.
					Thread.sleep(40);
				}
			} catch (Exception e) {
				// the client went away
			}
			exchange.close();
		});
		local.start();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) service.stop();
		if (local != null) local.stop(0);
		server.stop();
	}

	/** The list's rows without the overscroll header and footer. */
	private static int items(ListView rows) {
		// getCount includes header and footer views, so they are subtracted to count only the
		// tasks.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** Taps a game's download as PackageInfoHandler does, and returns the download page it opens. */
	private DownloadActivity download(String apkUrl, String name, String gameId) throws Exception {
		DownloadPages.freshProcess();
		DownloadActivity.addDownload(host, apkUrl, server.baseUrl() + "img/icon/" + gameId + ".png", name, "0.4MB", 4, gameId);
		return AppRun.next(host, DownloadActivity.class);
	}

	@Test
	public void listSurvivesRestartDeleteRemovesRowAndFileRetryFailsAgain() throws Exception {
		String sky = server.baseUrl() + "apk/com.example.games.skyracer.apk";
		String block = server.baseUrl() + "apk/com.example.games.blockbuilder.apk";
		// This path is not under /slow/, so local answers 404 whatever slowPayload holds.
		String missing = "http://localhost:" + local.getAddress().getPort() + "/apk/nosuchgame.apk";
		String install = app.getString(R.string.downloader_btn_install);
		String failed = app.getString(R.string.downloader_status_onfailed);

		DownloadActivity page = download(sky, "Sky Racer", "101");
		service.waitFor("Sky Racer downloaded", () -> row(page, sky) != null && button(page, sky).getText().toString().equals(install));
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		DownloadActivity page2 = download(block, "Block Builder", "103");
		service.waitFor("Block Builder downloaded", () -> row(page2, block) != null && button(page2, block).getText().toString().equals(install));
		DownloadActivity page3 = download(missing, "No Such Game", "999");
		service.waitFor("the failed row", () -> failed.equals(status(page3, missing)));
		assertEquals(app.getString(R.string.downloader_btn_retry), button(page3, missing).getText().toString());

		// After the restart a new page is built, so the three rows must come from the tasks kept
		// by the service.
		service.restart();
		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The ListView that holds the rows is child 0 of the page's listView.
		ListView rows = (ListView) list.listView.getChildAt(0);
		service.waitFor("the three rows", () -> items(rows) == 3 && row(list, missing) != null
				&& row(list, sky) != null && row(list, block) != null);
		assertEquals(install, button(list, sky).getText().toString());
		assertEquals(install, button(list, block).getText().toString());
		assertEquals(failed, status(list, missing));
		// The overscroll spacer above the rows stands where the list begins.
		assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop());

		File blockFile = new File(DefaultSource.DEFAULT, "Block Builder.apk");
		assertTrue(blockFile.isFile());
		((CheckBox) list.findViewById(R.id.cb_right_button)).performClick();
		AppRun.screenshot(list, "10-edit-mode");
		button(list, block).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Waits for a dialog different from the one that was latest before the tap, so the tap
		// below reaches the delete question.
		service.waitFor("the delete question", () -> ShadowAlertDialog.getLatestDialog() != confirm);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		service.waitFor("the row and file gone", () -> items(rows) == 2 && row(list, block) == null && !blockFile.exists());
		assertTrue(new File(DefaultSource.DEFAULT, "Sky Racer.apk").isFile());

		((CheckBox) list.findViewById(R.id.cb_right_button)).performClick();
		// Cleared first, so the scan below sees only broadcasts sent after the retry.
		shadowOf(app).clearBroadcastIntents();
		button(list, missing).performClick();
		service.waitFor("the retry to fail again", () -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents())
				if (sent.getIntExtra("type", -1) == 9 && missing.equals(sent.getStringExtra("url"))) return true;
			return false;
		});
		service.waitFor("the failed row", () -> failed.equals(status(list, missing)));
	}

	/** Without usable storage the page shows no list, and it still pauses and closes. */
	@Test
	public void pageWithoutStorageCloses() throws Exception {
		// A path no folder can be made at: the storage is missing.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/dev/null/sdcard"));
		ActivityController<DownloadActivity> page = Robolectric.buildActivity(DownloadActivity.class).setup();
		// No storage means no list view is added to the page.
		assertEquals(0, page.get().listView.getChildCount());
		// The page must also get through pause, stop and destroy without storage.
		page.pause().stop().destroy();
	}

	@Test
	public void refreshesOfTheOpenPageLeaveNoThreadBehind() {
		ActivityController<DownloadActivity> page = Robolectric.buildActivity(DownloadActivity.class).setup();
		// pools are numbered in the order they are made: only the page's refreshes make one after this
		String marker = Executors.defaultThreadFactory().newThread(() -> { }).getName();
		int before = Integer.parseInt(marker.split("-")[1]);
		for (int i = 0; i < 3; i++) {
			// another game's download asks the open page to refresh when it shows again
			DownloadActivity.startDownloadPage(host, "", "", "", 4);
			page.pause().resume();
		}
		// Passes once no thread from a pool made after the marker is still alive.
		AppRun.waitFor("the refreshes' threads to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().matches("pool-\\d+-thread-\\d+") && Integer.parseInt(t.getName().split("-")[1]) > before));
	}

	@Test
	public void pausedDownloadResumesAndCompletes() throws Exception {
		byte[] payload;
		// The bytes come from the app server's apk, so the slow copy serves the same file.
		try (InputStream in = new URL(server.baseUrl() + "apk/com.example.games.dungeonquest.apk").openStream()) {
		payload = in.readAllBytes();
		}
		slowPayload = payload;
		String url = "http://localhost:" + local.getAddress().getPort() + "/slow/dungeonquest.apk";
		DownloadActivity page = download(url, "Dungeon Quest", "102");
		// Progress above 0 shows that bytes have arrived before the pause is tapped.
		service.waitFor("the download running", () -> app.getString(R.string.downloader_status_onrunning).equals(status(page, url))
				&& ((ProgressBar) row(page, url).findViewById(R.id.download_item_progress_bar)).getProgress() > 0);
		AppRun.screenshot(page, "10-downloading");
		button(page, url).performClick();
		service.waitFor("the pause", () -> app.getString(R.string.downloader_status_onpause).equals(status(page, url)));
		AppRun.screenshot(page, "10-paused");
		File temp = new File(DefaultSource.DEFAULT, "Dungeon Quest.temp");
		// The temp file's size stays the same over 300 ms, so nothing is still being written after
		// the pause. It must hold part of the file, but not all of it.
		long kept = temp.length();
		Thread.sleep(300);
		assertEquals(kept, temp.length());
		assertTrue(kept > 0 && kept < payload.length);
		File apk = new File(DefaultSource.DEFAULT, "Dungeon Quest.apk");
		// The apk file exists only once the download has completed.
		assertFalse(apk.exists());

		// The same button now resumes the download.
		button(page, url).performClick();
		service.waitFor("the resumed download to finish", () -> apk.isFile()
				&& app.getString(R.string.downloader_btn_install).equals(button(page, url).getText().toString()));
		assertArrayEquals(payload, Files.readAllBytes(apk.toPath()));
		// At least one request carried a Range header, so resuming asked for a byte range rather
		// than starting the file over.
		assertTrue(ranges.toString(), ranges.size() >= 1);
	}
}
