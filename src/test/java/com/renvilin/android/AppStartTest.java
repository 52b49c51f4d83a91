/*
 * Walks through the launch sequence under Robolectric against a local server that is started
 * before each test and stopped after it. The splash is built and checked, and the main looper is
 * then advanced by 3000 ms of fake time so that the guide pager appears. The signup button on the
 * last guide page hands off to the main activity. The featured games that activity loads are
 * compared with the "front"/"class" array the server returns for "domain".
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.activity.RenvilinSplashActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.Server;

/**
 * As a person starts the app from the launcher: splash with the version, the guide pages of a
 * first run, then the main screen with the server's featured games. Each screen passed is saved as a
 * PNG under target/screens (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	private Server server;

	@Before
	public void startServer() throws Exception {
		server = AppRun.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launcherShowsSplashGuideThenHomeData() throws Exception {
		RenvilinSplashActivity splash = Robolectric.buildActivity(RenvilinSplashActivity.class).setup().get();
		TextView version = (TextView) splash.findViewById(R.id.splash_version_view);
		assertTrue(version.getText().toString().endsWith("v1.0"));
		AppRun.screenshot(splash, "1-splash");

		// The guide pager shows only after a delayed step on the main looper, so idleFor advances
		// the fake clock by 3000 ms instead of waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		ViewPager guide = (ViewPager) splash.findViewById(R.id.splash_viewPager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());
		AppRun.screenshot(splash, "2-guide");

		// Index 3 is the last of the four pages counted above; the jump has no animation, so a
		// single idle pass settles it before the signup button is clicked.
		guide.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		AppRun.screenshot(splash, "3-guide-last");
		splash.findViewById(R.id.splash_intro_signup).performClick();
		RenvilinActivity main = AppRun.next(splash, RenvilinActivity.class);
		assertTrue(splash.isFinishing());

		JSONArray featured = AppRun.serverJson(server, "domain").getJSONObject("front").getJSONArray("class");
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		// Both parts are needed: a matching adapter count shows the reply has arrived, and a
		// positive child count shows a card exists to read.
		AppRun.waitFor("the featured games", () -> grid.getAdapter().getCount() == featured.length()
				&& grid.getChildCount() > 0);
		TextView firstTitle = (TextView) grid.getChildAt(0).findViewById(R.id.title_short);
		assertEquals(featured.getJSONObject(0).getString("name"), firstTitle.getText().toString());
		AppRun.screenshot(main, "4-main");
	}
}
