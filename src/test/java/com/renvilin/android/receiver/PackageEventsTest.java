package com.renvilin.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvilin.android.AppRun;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.account.ResultListener;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The games a person asked to download are in the game log; the system's package-added and
 * package-removed broadcasts flip their state there (0 asked, 1 installed, 4 removed), and leave the
 * other games alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {
	private Server server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String gameLog() {
		return RenvilinApplication.getInstance().getPreferences().getString("user_game_log", "");
	}

	/**
	 * Robolectric registers manifest receivers with their actions only, so a broadcast carrying a
	 * package: URI never reaches them; it is handed, as the platform would, to the receivers the
	 * manifest's filters resolve.
	 */
	private void packageEvent(String action, String pkg) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
	}

	@Test
	public void packageBroadcastsFlipTheGameLog() throws Exception {
		DataManager.getInstance().login("tom@example.com", "tom12345", new ResultListener() {
			public void onSuccess(int result) {
			}

			public void onError(int errorno) {
			}
		});
		AppRun.waitFor("the login", () -> RenvilinApplication.getInstance().isHadLogin());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String logBefore = gameLog();
		DataManager.getInstance().requestDownload(host, "101", false, false);
		AppRun.waitFor("Sky Racer in the log", () -> gameLog().contains("com.example.games.skyracer:"));
		DataManager.getInstance().requestDownload(host, "102", false, true);
		AppRun.waitFor("Dungeon Quest in the log", () -> gameLog().contains("com.example.games.dungeonquest:"));
		String sky = "com.example.games.skyracer:3:";
		String dungeon = "com.example.games.dungeonquest:7:1;";
		assertEquals(logBefore + sky + "0;" + dungeon, gameLog());

		packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.games.skyracer");
		assertEquals(logBefore + sky + "1;" + dungeon, gameLog());
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.games.skyracer");
		assertEquals(logBefore + sky + "4;" + dungeon, gameLog());
		packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.games.skyracer");
		assertEquals(logBefore + sky + "1;" + dungeon, gameLog());
		packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.games.unrelated");
		assertEquals(logBefore + sky + "1;" + dungeon, gameLog());

		// an update asked for (2) is installed (3, to be reported); a second install keeps it
		DataManager.getInstance().requestDownload(host, "103", true, true);
		String block = "com.example.games.blockbuilder";
		AppRun.waitFor("Block Builder in the log", () -> gameLog().contains(block + ":"));
		assertTrue(gameLog().endsWith(":2;"));
		String log = gameLog().replace(":2;", ":3;");
		packageEvent(Intent.ACTION_PACKAGE_ADDED, block);
		assertEquals(log, gameLog());
		packageEvent(Intent.ACTION_PACKAGE_ADDED, block);
		assertEquals(log, gameLog());
	}
}
