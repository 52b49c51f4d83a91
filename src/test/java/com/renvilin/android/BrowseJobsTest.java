/*
 * Clicks through the browse, rank, category and search screens of the main activity, its exit
 * dialog and its offline handling, against a local server started from an edited copy of the
 * catalogue. Each test goes through start(), which marks the guide pages as seen so the splash
 * moves straight on to the main activity; most tests then wait for the home data before clicking.
 * Expected names come from JSON fetched directly from the server and are compared with the visible
 * rows or cards. started() takes, in order, the intents an activity has launched and skips the
 * update screen, so every check names the screen it expects next.
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.DownloadActivity;
import com.renvilin.android.activity.PlayAroundRenvilinActivity;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.activity.RenvilinSplashActivity;
import com.renvilin.android.browse.SearchFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Server;

/**
 * Jobs 2-6 from the launcher on the stand-in server: the browse grids and their taps, the rank lists,
 * a category's games, search by text and by keyword, the exit dialog, options menu and play-around
 * screen; and the failure overlay with tap-to-retry when the network or the server is down.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	/**
	 * Package that install() registers with a launcher activity; the rank test asserts it is the
	 * second entry in the server's "downNums" list.
	 */
	private static final String RACER = "com.example.games.skyracer";
	private Server server;
	/**
	 * Set only by start(); tests that read it call start() first.
	 */
	private RenvilinActivity main;

	/** A new process: a fresh DataManager, nobody signed in. */
	@Before
	public void freshProcess() throws Exception {
		server = startServer();
		AppRun.freshProcess();
		// and no download asked for in the last 3 seconds
		Field guard = DownloadActivity.class.getDeclaredField("lastAddTime");
		guard.setAccessible(true);
		// The field is static, so null is passed as the target. setAccessible lets the write
		// through whatever access the field declares.
		guard.set(null, -1L);
	}

	@After
	public void stopServer() throws Exception {
		AppRun.stopServer(server);
	}

	@Test
	public void browseGridsShowTheServersGamesAndTheirTapsOpenDetailProfileAndDownload() throws Exception {
		// Installed before start() builds the main screen, so the cards are bound while the
		// package is already on the phone.
		install(RACER);
		JSONObject front = AppRun.serverJson(server, "domain").getJSONObject("front");
		JSONArray featured = front.getJSONArray("class");
		start();
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		AppRun.waitFor("the featured games", () -> grid.getChildCount() == featured.length());
		assertEquals(names(featured), titles(grid));
		main.findViewById(R.id.tab_recommend).performClick();
		// Gives the recommend tab's pager a second of looper time to settle before its page is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The pager also keeps neighbouring pages as children, so visiblePage picks the one laid
		// out at the current page's offset.
		StaggeredGridView newest = (StaggeredGridView) visiblePage(main.findViewById(R.id.fragment1), R.id.vp_pager)
				.findViewById(R.id.categories_list);
		assertEquals(names(front.getJSONArray("new")), titles(newest));

		// cover -> detail
		((View) grid.getChildAt(1).findViewById(R.id.starts_cover).getParent()).performClick();
		Intent detail = started(main, "GameDetailActivity");
		assertEquals(featured.getJSONObject(1).getString("aid"), detail.getStringExtra("game_aid"));
		// Hands back RESULT_CANCELED as a back press would, which returns the main activity to the
		// front for the next click.
		shadowOf(main).receiveResult(detail, Activity.RESULT_CANCELED, null);
		// avatar -> that user's profile (Ninja Run has four players)
		View thumb = grid.getChildAt(1).findViewById(R.id.thumbs_2);
		assertTrue(thumb.isShown());
		thumb.performClick();
		// Avatar index 1 belongs to the view thumbs_2, so the thumbs are numbered from 1 and the
		// JSON array from 0.
		int uid = featured.getJSONObject(1).getJSONArray("avatar").getJSONObject(1).getInt("uid");
		assertEquals(uid, started(main, "UserProfileActivity").getIntExtra("uid", 0));
		// a card bound again shows none of its old avatars until the new ones load
		ImageView fourth = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbs_4);
		// A real bitmap must be present first; only then does rebinding show whether the card
		// clears the old image.
		AppRun.waitFor("the fourth avatar", () -> fourth.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) fourth.getDrawable()).getBitmap() != null);
		// Passes the card's own view as convertView, as a recycled row would receive it; the
		// fourth avatar's bitmap must then be null.
		grid.getAdapter().getView(1, grid.getChildAt(1), grid);
		assertNull(((BitmapDrawable) fourth.getDrawable()).getBitmap());
		// buy: an installed game opens, another one is downloaded
		grid.getChildAt(0).findViewById(R.id.buy_button).performClick();
		detail = started(main, "GameDetailActivity");
		assertEquals(featured.getJSONObject(0).getString("aid"), detail.getStringExtra("game_aid"));
		shadowOf(main).receiveResult(detail, Activity.RESULT_CANCELED, null);
		// The second card's game is not installed, so its buy button leads to the download
		// settings.
		grid.getChildAt(1).findViewById(R.id.buy_button).performClick();
		started(main, "DownloadSettingActivity");
	}

	@Test
	public void rankTabListsEachOrderAndItsRowsOpenAfterACancelledLoginItComesBack() throws Exception {
		install(RACER);
		JSONObject rank = AppRun.serverJson(server, "domain").getJSONObject("rank");
		start();
		waitForHomeData();
		main.findViewById(R.id.btn_hot).performClick();
		// Runs the work queued by the tab click, so the list shows the new order before its rows
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// The list creates only the rows that fit on screen, so only that prefix of the server's
		// order is compared.
		assertEquals(names(rank.getJSONArray("hot")).subList(0, list.getChildCount()), rowNames(list));
		main.findViewById(R.id.tab_02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(names(rank.getJSONArray("score")).subList(0, list.getChildCount()), rowNames(list));
		main.findViewById(R.id.tab_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray downloads = rank.getJSONArray("downNums");
		assertEquals(names(downloads).subList(0, list.getChildCount()), rowNames(list));
		// Without this check, a list with no rows would pass all three prefix comparisons.
		assertTrue(list.getChildCount() > 1);
		AppRun.screenshot(main, "3-rank");

		list.getChildAt(0).findViewById(R.id.container).performClick();
		Intent detail = started(main, "GameDetailActivity");
		assertEquals(downloads.getJSONObject(0).getString("aid"), detail.getStringExtra("game_aid"));
		shadowOf(main).receiveResult(detail, Activity.RESULT_CANCELED, null);
		// Sky Racer is on the phone: its button starts it
		assertEquals(RACER, downloads.getJSONObject(1).getString("package"));
		list.getChildAt(1).findViewById(R.id.action_download).performClick();
		// "Start" matches the class name of the launcher activity that install() registered.
		assertEquals(RACER, started(main, "Start").getComponent().getPackageName());

		// Nobody is signed in, so this tab asks for a login before showing its content.
		main.findViewById(R.id.btn_more).performClick();
		Intent login = started(main, "UserLoginActivity");
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(list.isShown());
		// After the cancelled login, the rank list is shown again and the first child of fragment5
		// stays hidden.
		assertFalse(((ViewGroup) main.findViewById(R.id.fragment5)).getChildAt(0).isShown());
	}

	@Test
	public void categoryShowsItsGamesByOrderAndBackReturnsToTheGrid() throws Exception {
		JSONArray categories = AppRun.serverJson(server, "domain").getJSONArray("category");
		JSONObject racing = AppRun.serverJson(server, "category/racing");
		start();
		waitForHomeData();
		main.findViewById(R.id.btn_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.cat_gridview);
		// Waits for every category cell, because the grid may still be adding them.
		AppRun.waitFor("the categories", () -> grid.getChildCount() == categories.length());
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++)
			shown.add(text(grid.getChildAt(i), R.id.category_name));
		assertEquals(names(categories), shown);

		int at = shown.indexOf("Racing");
		// The position is also passed as the item id, since the test has no other id to give.
		grid.performItemClick(grid.getChildAt(at), at, at);
		StaggeredGridView games = (StaggeredGridView) main.findViewById(R.id.sgv_category_starts);
		List<String> hot = names(racing.getJSONArray("hot"));
		AppRun.waitFor("the racing games", () -> titles(games).equals(hot));
		// Searched from the decor view, so the title is found anywhere in the window.
		assertEquals("Racing", text(main.getWindow().getDecorView(), R.id.tv_title));
		assertTrue(games.getChildCount() > 1);
		AppRun.screenshot(main, "4-category");
		// Re-sorts the category's games by score; the cards must then follow the server's "score"
		// list.
		main.findViewById(R.id.type_score).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(names(racing.getJSONArray("score")), titles(games));

		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_category);
		// The games list is page 1 of vp_category; back must return to page 0, the category grid.
		assertEquals(1, pages.getCurrentItem());
		back();
		assertEquals(0, pages.getCurrentItem());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Back on that page must not bring up the exit dialog: either no dialog was ever shown, or
		// the latest one has no exit button.
		assertTrue(dialog == null || dialog.findViewById(R.id.exit_button) == null);
	}

	@Test
	public void searchByTypedTextAndByKeywordShowsTheMatchingGames() throws Exception {
		JSONArray labels = AppRun.serverJson(server, "domain").getJSONObject("search").getJSONArray("labels");
		JSONObject race = AppRun.serverJson(server, "search/race");
		start();
		waitForHomeData();
		main.findViewById(R.id.btn_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup flow = (ViewGroup) main.findViewById(R.id.kwf_keywords);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < flow.getChildCount(); i++)
			words.add(((TextView) flow.getChildAt(i)).getText().toString());
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < labels.length(); i++)
			expected.add(labels.getString(i));
		assertEquals(expected, words);

		StaggeredGridView results = (StaggeredGridView) main.findViewById(R.id.sgv_result);
		assertFalse(results.isShown());
		TextView input = (TextView) main.findViewById(R.id.search_input);
		// Spaces and punctuation around the word are removed before searching, so the reply for
		// "search/race" is expected and the field afterwards reads "race".
		input.setText(" race! ");
		main.findViewById(R.id.search_button).performClick();
		List<String> found = names(race.getJSONArray("data"));
		AppRun.waitFor("the games found", () -> titles(results).equals(found));
		assertTrue(race.getInt("total") > 1);
		// The header reads the server's "total" followed by " games found".
		assertEquals(race.getInt("total") + " games found", text(main.getWindow().getDecorView(), R.id.tv_title_name));
		assertEquals("race", input.getText().toString());
		assertTrue(results.isShown());
		assertFalse(flow.isShown());
		AppRun.screenshot(main, "5-search");
		// the screen made again, as when the phone turns, shows the same games
		Bundle state = new Bundle();
		// onSaveInstanceState is protected, so it is called through reflection; the filled bundle
		// is then handed to setup() of a new activity built from the same intent.
		ReflectionHelpers.callInstanceMethod(main, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
		RenvilinActivity again = Robolectric.buildActivity(RenvilinActivity.class, main.getIntent()).setup(state).get();
		StaggeredGridView shown = (StaggeredGridView) again.findViewById(R.id.sgv_result);
		AppRun.waitFor("the games found again", () -> titles(shown).equals(found));

		back();
		assertTrue(flow.isShown());
		assertFalse(results.isShown());
		// Keyword chips are laid out in the order of their labels, so the label's index is also
		// its child index.
		flow.getChildAt(words.indexOf("Ninja")).performClick();
		AppRun.waitFor("the ninja game", () -> titles(results).equals(List.of("Ninja Run")) && results.isShown());
		// The same format is used for one result, giving "1 games found".
		assertEquals("1 games found", text(main.getWindow().getDecorView(), R.id.tv_title_name));
	}

	@Test
	public void emptyOrBrokenRepliesCloseTheDialogAndAreNotKept() throws Exception {
		JSONObject racing = AppRun.serverJson(server, "category/racing");
		int at = names(AppRun.serverJson(server, "domain").getJSONArray("category")).indexOf("Racing");
		start();
		waitForHomeData();
		main.findViewById(R.id.btn_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView categories = (GridView) main.findViewById(R.id.cat_gridview);
		AppRun.waitFor("the categories", () -> categories.getChildCount() > 0);
		// Frees the port so the broken server below can bind to it.
		AppRun.stopServer(server);
		// the server answers with empty bodies, and a category without its lists
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 8090)), 0);
		broken.createContext("/", exchange -> {
			// Paths under /category/ get a JSON body holding only an empty "hot" list; every other
			// path gets an empty body.
			byte[] body = exchange.getRequestURI().getPath().startsWith("/category/") ? "{\"hot\":[]}".getBytes() : new byte[0];
			// A length of -1 sends no body at all; any other value here is the exact byte count of
			// the body.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		View cover = (View) grid.getChildAt(0).findViewById(R.id.starts_cover).getParent();
		// The finally block stops the broken server even if a wait fails, so the port is free
		// again for startServer below.
		try {
			cover.performClick();
			// Each waitForNoDialog requires the progress dialog opened by the request to close
			// even though the reply was empty or incomplete.
			waitForNoDialog();
			main.findViewById(R.id.btn_mine).performClick();
			((TextView) main.findViewById(R.id.search_input)).setText("race");
			main.findViewById(R.id.search_button).performClick();
			waitForNoDialog();
			main.findViewById(R.id.btn_all).performClick();
			categories.performItemClick(categories.getChildAt(at), at, at);
			waitForNoDialog();
		} finally {
			broken.stop(0);
		}

		// With the real server back, the same category and cover must load normally, which shows
		// the broken replies were not cached.
		server = startServer();
		categories.performItemClick(categories.getChildAt(at), at, at);
		StaggeredGridView games = (StaggeredGridView) main.findViewById(R.id.sgv_category_starts);
		List<String> hot = names(racing.getJSONArray("hot"));
		AppRun.waitFor("the racing games", () -> titles(games).equals(hot));
		cover.performClick();
		started(main, "GameDetailActivity");
	}

	@Test
	public void exitDialogOptionsMenuAndPlayAround() throws Exception {
		start();
		waitForHomeData();
		// With the main screen's home tab showing, back opens the exit dialog instead of closing
		// the activity.
		back();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.cancel_button).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// The menu id is spelled dowload_menu in the resources.
		shadowOf(main).clickMenuItem(R.id.dowload_menu);
		started(main, "DownloadActivity");
		shadowOf(main).clickMenuItem(R.id.exit_menu);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
		assertTrue(main.isFinishing());

		PlayAroundRenvilinActivity around = Robolectric.buildActivity(PlayAroundRenvilinActivity.class).setup().get();
		// The caption is the format string filled in with the login count held by DataManager.
		assertEquals(String.format(around.getString(R.string.playAround_levelup_caption), DataManager.getInstance().getLoginCount()),
				text(around.getWindow().getDecorView(), R.id.playAround_levelup_caption));
		around.findViewById(R.id.playAround_levelup_monster).performClick();
		assertTrue(around.isFinishing());
		// Tapping the monster closes the screen with RESULT_CANCELED and no data.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(around).getResultCode());
	}

	@Test
	public void offlineOrServerDownShowsTheFailureOverlayAndATapRetries() throws Exception {
		// Stopped first, so requests still fail after the network comes back and the second
		// failure message can be checked.
		server.stop();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every network the shadow reports as disconnected, so the app fails its connection
		// check before sending any request.
		for (NetworkInfo network : connectivity.getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		start();
		TextView message = (TextView) main.findViewById(R.id.bottom_status_message_view);
		// connect_fail is the message for a missing network; error_login, checked below, is the
		// message for a server that does not answer.
		AppRun.waitFor("the failure", () -> message.getText().toString().equals(main.getString(R.string.connect_fail)));
		// The message sits inside the overlay, and tapping the overlay retries the request.
		View overlay = (View) message.getParent();
		assertTrue(overlay.isShown());

		// the network is back, the server still down
		for (NetworkInfo network : connectivity.getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
		overlay.performClick();
		AppRun.waitFor("the server's failure", () -> message.getText().toString().equals(main.getString(R.string.error_login)));
		assertTrue(overlay.isShown());

		server = startServer();
		overlay.performClick();
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		AppRun.waitFor("the featured games", () -> grid.getChildCount() > 1);
		// Once the data arrives, the overlay is hidden.
		assertFalse(overlay.isShown());
	}

	@Test
	public void countsLevelIconsAndSearchTextFollowTheirRules() {
		Context context = RuntimeEnvironment.getApplication();
		// Counts up to 9999 are shown as they are; 12345 becomes 12345 / 10000 = 1.2345, shown
		// with one decimal as "1.2" plus the ten-thousand unit.
		assertEquals("9999", RenvilinApplication.formatCount(context, 9999));
		assertEquals("1.2" + context.getString(R.string.tenthousand), RenvilinApplication.formatCount(context, 12345));
		// Each pair tests one boundary: 90.5 and 90, 80.5 and 80, 70.5 and 70. The value on the
		// boundary always gets the lower icon, so every threshold is strictly greater-than.
		float[] levels = {90.5f, 90f, 80.5f, 80f, 70.5f, 70f};
		int[] icons = {R.drawable.super_level, R.drawable.good_level, R.drawable.good_level, R.drawable.normal_level,
				R.drawable.normal_level, R.drawable.bad_level};
		for (int i = 0; i < levels.length; i++)
			assertEquals("level " + levels[i], icons[i],
					shadowOf(RenvilinApplication.getLevelIcon(levels[i], context)).getCreatedFromResId());
		// Outer spaces and punctuation are removed, inner spaces and non-Latin letters are kept,
		// and a string of punctuation alone becomes empty.
		assertEquals("SkyRacer", SearchFragment.sanitize(" Sky-Racer! "));
		assertEquals("忍者 run", SearchFragment.sanitize("“忍者” run？"));
		assertEquals("", SearchFragment.sanitize("!?_-"));
	}

	/** The stand-in server, its catalogue with a fourth player of Ninja Run (106), so its card shows avatars. */
	private Server startServer() throws Exception {
		// Read relative to the working directory in which the tests run.
		String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.txt")), StandardCharsets.UTF_8);
		File data = File.createTempFile("catalogue", ".txt");
		data.deleteOnExit();
		// Adds a second comment line after an existing one. If the exact text is not found,
		// replace leaves the catalogue unchanged.
		Files.write(data.toPath(), catalogue.replace("comment = 1004 | 4 | 2 | Addictive.",
				"comment = 1004 | 4 | 2 | Addictive.\ncomment = 1002 | 4 | 1 | Quick fun.").getBytes(StandardCharsets.UTF_8));
		// Set only around the start call and cleared in finally, so later servers started through
		// AppRun.startServer use the default data.
		System.setProperty("standin.data", data.getPath());
		try {
			return AppRun.startServer();
		} finally {
			System.clearProperty("standin.data");
		}
	}

	/** From the launcher (guide pages seen before) to the main screen. */
	private void start() {
		Context context = RuntimeEnvironment.getApplication();
		// Mode 0 is a private preferences file named after the package. versionPage set to 1 makes
		// the splash skip the guide and go on to the main activity after the 3000 ms idle below.
		context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("versionPage", 1).commit();
		RenvilinSplashActivity splash = Robolectric.buildActivity(RenvilinSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		main = AppRun.next(splash, RenvilinActivity.class);
	}

	private void waitForHomeData() {
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		AppRun.waitFor("the home data", () -> grid.getChildCount() > 0);
	}

	private static void waitForNoDialog() {
		// Reads the application-wide progress dialog that requests show while they run.
		AppRun.waitFor("the reply", () -> !RenvilinApplication.getInstance().progressDialog.isShowing());
	}

	private void back() {
		// Calls onKeyDown directly with a down event, then runs whatever the key handling posted
		// to the main looper.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity `from` started, whose class name ends with the given name (the update check's screen may come between). */
	private static Intent started(Activity from, String name) {
		// Update-screen intents at the head of the queue are taken and dropped while waiting; the
		// wait ends when a different intent is next.
		AppRun.waitFor(name, () -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null && next.getComponent().getClassName().endsWith("UpdateActivityHor"))
				shadowOf(from).getNextStartedActivity();
			return next != null && !next.getComponent().getClassName().endsWith("UpdateActivityHor");
		});
		// Takes the intent found above; if its class does not end with name, the failed assertion
		// reports the class name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().endsWith(name));
		return intent;
	}

	/** The page the pager with this id under root shows (its scrolling runs only when drawn). */
	private static View visiblePage(View root, int pagerId) {
		ViewPager pager = (ViewPager) root.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	/** A game on the phone with a start screen. */
	private static void install(String pkg) {
		PackageInfo game = new PackageInfo();
		game.packageName = pkg;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		// Registers .Start under MAIN with the launcher category, so a lookup of the package's
		// launch intent finds it.
		ComponentName start = new ComponentName(pkg, pkg + ".Start");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(start);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(start, launcher);
	}

	private static String text(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	/** The game names the cards show (short or long title). */
	private static List<String> titles(StaggeredGridView grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++)
			l.add(text(grid.getChildAt(i), R.id.title_short) + text(grid.getChildAt(i), R.id.title_long));
		return l;
	}

	private static List<String> rowNames(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			l.add(text(list.getChildAt(i), R.id.name));
		return l;
	}

	/**
	 * Reads the "name" field of each object in order; an entry without it throws.
	 */
	private static List<String> names(JSONArray items) throws Exception {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < items.length(); i++)
			l.add(items.getJSONObject(i).getString("name"));
		return l;
	}
}
