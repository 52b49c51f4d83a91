package com.renvilin.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renvilin.android.AppRun;
import com.renvilin.android.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * Job 12: the main screen's update check finds the newer release, the update screen shows it, and
 * its download saves the server's APK and asks the installer to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		Assume.assumeTrue("update.example needs port 80", server.servesPort80());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void updateScreenShowsNewerReleaseAndItsDownloadInstalls() throws Exception {
		RenvilinActivity main = Robolectric.buildActivity(RenvilinActivity.class).setup().get();
		AppRun.waitFor("the update screen", () -> {
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UpdateActivityHor.class.getName());
		});
		UpdateActivityHor update = AppRun.next(main, UpdateActivityHor.class);
		String title = ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString();
		assertTrue(title, title.contains("1.1"));
		assertTrue(((TextView) update.findViewById(R.id.tv_update_notes)).getText().toString().contains("New in 1.1"));

		update.findViewById(R.id.btn_update_action).performClick();
		Intent[] install = new Intent[1];
		AppRun.waitFor("the installer", () -> {
			Intent next = shadowOf(update).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		byte[] served;
		try (InputStream in = new URL(update.getIntent().getStringExtra("url") + "&type=apk").openStream()) {
			served = in.readAllBytes();
		}
		assertTrue(served.length > 0);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}
}
