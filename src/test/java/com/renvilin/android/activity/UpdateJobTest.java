/*
 * Drives the update flow against the test server. updateScreen starts the main screen, polls until
 * it has asked for UpdateActivityHor, and moves on to that screen. assertInstallsServedApk waits
 * for a view intent and compares the saved file byte for byte with a fresh download. The tests
 * cover the plain path, a download that ends between one screen and its replacement, a malformed
 * release list, and a failed download that is retried after the server comes back.
 */
package com.renvilin.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.renvilin.android.AppRun;
import com.renvilin.android.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.Server;

/**
 * The main screen's update check finds the newer release, the update screen shows it, and
 * its download saves the server's APK and asks the installer to open it, once, also when it ends
 * while the screen turns; a failed download offers a retry, which installs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		// Setup stops here, with this message, when the server could not take port 80, which the
		// update.example host needs.
		assertTrue("update.example needs port 80", server.servesPort80());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the main screen and follows its update check to the update screen. */
	private static UpdateActivityHor updateScreen() {
		RenvilinActivity main = Robolectric.buildActivity(RenvilinActivity.class).setup().get();
		AppRun.waitFor("the update screen", () -> {
			// peekNextStartedActivity leaves the intent queued, so it is still there for the step
			// below.
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UpdateActivityHor.class.getName());
		});
		return AppRun.next(main, UpdateActivityHor.class);
	}

	/** Waits for the installer and checks it is asked to open the server's APK. */
	private static void assertInstallsServedApk(UpdateActivityHor update) throws Exception {
		// A one-element array lets the lambda keep the intent it found, because a local captured
		// by a lambda must be effectively final.
		Intent[] install = new Intent[1];
		AppRun.waitFor("the installer", () -> {
			// getNextStartedActivity removes each intent it returns, so starts of other screens
			// are consumed and skipped until a view intent turns up.
			Intent next = shadowOf(update).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		byte[] served;
		// The expected bytes come from requesting the screen's "url" extra again with "&type=apk"
		// appended.
		try (InputStream in = new URL(update.getIntent().getStringExtra("url") + "&type=apk").openStream()) {
			served = in.readAllBytes();
		}
		// Without this check, an empty served file and an empty saved file would pass the
		// comparison below.
		assertTrue(served.length > 0);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateScreenShowsNewerReleaseAndItsDownloadInstalls() throws Exception {
		UpdateActivityHor update = updateScreen();
		String title = ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString();
		assertTrue(title, title.contains("1.1"));
		assertTrue(((TextView) update.findViewById(R.id.tv_update_notes)).getText().toString().contains("New in 1.1"));

		update.findViewById(R.id.btn_update_action).performClick();
		assertInstallsServedApk(update);
	}

	@Test
	public void downloadEndedWhileAwayInstallsOnceOnReturn() throws Exception {
		UpdateActivityHor update = updateScreen();
		List<Runnable> downloads = new ArrayList<>();
		// AsyncTask work goes into the list instead of running, so the download is held back until
		// the screen has handed its task over.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		update.findViewById(R.id.btn_update_action).performClick();
		// the screen turns, and the download ends before the new one is there
		ApkDownloadTask task = (ApkDownloadTask) update.onRetainNonConfigurationInstance();
		// The task was taken through onRetainNonConfigurationInstance, as happens when the screen
		// turns; only now do the queued runnables run, so the download ends while no new screen
		// exists.
		downloads.forEach(Runnable::run);
		AppRun.waitFor("the download to end", () -> !task.running);
		UpdateActivityHor back = Robolectric.buildActivity(UpdateActivityHor.class, update.getIntent()).setup().get();
		assertInstallsServedApk(back);
		// A third screen built from the same intent starts nothing, which shows the install is
		// requested only once.
		UpdateActivityHor again = Robolectric.buildActivity(UpdateActivityHor.class, update.getIntent()).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void unreadableReleaseListShowsNoVersions() {
		// "{" is not valid JSON, so the notes view must end up empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivityHor.class).putExtra("json", "{");
		UpdateActivityHor update = Robolectric.buildActivity(UpdateActivityHor.class, intent).setup().get();
		assertEquals("", ((TextView) update.findViewById(R.id.tv_update_notes)).getText().toString());
	}

	@Test
	public void failedUpdateDownloadOffersRetryWhichInstalls() throws Exception {
		UpdateActivityHor update = updateScreen();
		// Stopping the server before the click makes the download fail.
		server.stop();
		update.findViewById(R.id.btn_update_action).performClick();
		AppRun.waitFor("the failure question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(update.getString(R.string.update_fail), shadowOf(failed).getMessage().toString());
		assertEquals(update.getString(R.string.retry), failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The new server replaces the field, so tearDown stops this one.
		server = AppRun.startServer();
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertInstallsServedApk(update);
	}
}
