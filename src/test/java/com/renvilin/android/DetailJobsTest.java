/*
 * Opens the game detail, login, comment, score and video player screens against a local server,
 * starting each test after AppRun.freshProcess. Setup builds the splash only to start loading the
 * home data, waits until DataManager holds the front classes, and then builds the main activity
 * directly. Each child screen is opened with AppRun.open after the click that launches it. Where
 * the parent must react, the child's result is passed back with receiveResult. Comments and scores
 * the tests send are read back from the server through serverJson.
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.origamilabs.library.views.StaggeredGridView;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.DownloadActivity;
import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.activity.RenvilinSplashActivity;
import com.renvilin.android.activity.RenvilinVideoPlayer;
import com.renvilin.android.activity.UserLoginActivity;
import com.renvilin.android.adapter.ProductAdapter;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.Comment;
import com.renvilin.common.utils.FileUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Server;

/**
 * Jobs 7 and 8 from the main screen on the stand-in server: a game's detail with its tabs and
 * options menu, comments and scores sent by a user who logs in on the way, and the cover player.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
	private Server server;
	private RenvilinActivity main;

	@Before
	public void startApp() throws Exception {
		server = AppRun.startServer();
		AppRun.freshProcess();
		// Only the splash's loading is needed; the built activity is not kept.
		Robolectric.buildActivity(RenvilinSplashActivity.class).setup();
		// Waits on DataManager instead of a view, because the main activity does not exist yet.
		AppRun.waitFor("the home data", () -> !DataManager.getInstance().getFrontClasses().isEmpty());
		main = Robolectric.buildActivity(RenvilinActivity.class).setup().get();
	}

	@After
	public void stopServer() throws Exception {
		AppRun.stopServer(server);
	}

	@Test
	public void tappedGameShowsItsDetailTabsAndMenu() throws Exception {
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.categories_list);
		AppRun.waitFor("the featured games", () -> grid.getChildCount() > 0);
		View header = grid.getChildAt(0).findViewById(R.id.header);
		// The header's tag is the game's aid; "&uid=0" fetches the game as seen by no user.
		JSONObject game = AppRun.serverJson(server, "app/" + header.getTag() + "&uid=0");
		JSONObject info = game.getJSONObject("info");
		header.performClick();
		GameDetailActivity detail = AppRun.open(main, GameDetailActivity.class).get();
		AppRun.screenshot(detail, "7-detail");

		assertEquals(info.getString("name"), text(detail, R.id.game_detail_name));
		// The score goes through float before formatting, so a whole value such as 9 is shown as
		// "9.0 hot".
		assertEquals((float) info.getDouble("hot") + " hot", text(detail, R.id.game_detail_info));
		assertEquals(RenvilinApplication.formatCount(detail, info.getInt("down_nums")), text(detail, R.id.game_detail_btn));
		assertEquals("Category: " + info.getString("category"), text(detail, R.id.detail_category_info));
		assertEquals("Developer: " + info.getString("developers"), text(detail, R.id.detail_developers_info));
		ViewPager covers = (ViewPager) detail.findViewById(R.id.detail_pager);
		assertEquals(info.getJSONArray("front_cover").length(), covers.getAdapter().getCount());
		TabHost tabs = (TabHost) detail.findViewById(R.id.game_tabhost);
		// Tab 1 shows the comment count and tab 2 the player count, each in parentheses.
		assertEquals("Comments(" + game.getInt("commentCount") + ")", tabText(tabs, 1));
		assertEquals("Players(" + game.getInt("userCount") + ")", tabText(tabs, 2));

		// The menu item with id memu_logout is expected to open the download list.
		shadowOf(detail).clickMenuItem(R.id.memu_logout);
		AppRun.open(detail, DownloadActivity.class);
		// exit from the detail menu closes the main screen too
		shadowOf(detail).clickMenuItem(R.id.memu_setting);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
		assertTrue(detail.isFinishing());
		// Passes the detail's result code back to the main activity, which must then finish as
		// well.
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void commentsAndScoresReachTheServer() throws Exception {
		// The count before any comment; after one comment it is expected to be one higher.
		int comments = AppRun.serverJson(server, "app/104&uid=0").getInt("commentCount");
		ActivityController<GameDetailActivity> run = showDetail("104");
		GameDetailActivity detail = run.get();
		TabHost tabs = (TabHost) detail.findViewById(R.id.game_tabhost);
		tabs.setCurrentTabByTag("game_comment");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Comments(" + comments + ")", tabText(tabs, 1));

		// logged out, sending asks for a login first; Lily logs in on the app's login screen
		detail.findViewById(R.id.detail_comment_button).performClick();
		UserLoginActivity login = AppRun.open(detail, UserLoginActivity.class).get();
		((TextView) login.findViewById(R.id.login_username_input)).setText("lily@example.com");
		((TextView) login.findViewById(R.id.login_password_input)).setText("lily1234");
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes once the server has accepted the credentials.
		AppRun.waitFor("the login", login::isFinishing);
		// Cycles the detail screen through pause and resume, as returning from the login screen
		// would, so that it picks up the login.
		run.pause().resume();

		detail.findViewById(R.id.detail_comment_button).performClick();
		// With the input empty, the button only shows a message and sends nothing.
		assertEquals("Write a comment first", lastMessage());
		TextView input = (TextView) detail.findViewById(R.id.detail_comment_input);
		input.setText("Hold the bridge with archers.");
		detail.findViewById(R.id.detail_comment_button).performClick();
		// Sending is asynchronous, so the test polls until the tab count has gone up by one.
		AppRun.waitFor("the comment tab count", () -> ("Comments(" + (comments + 1) + ")").equals(tabText(tabs, 1)));
		ListView list = (ListView) detail.findViewById(R.id.listview_entries);
		// getHeaderViewsCount() is the adapter position of the first comment row, which is
		// expected to hold the newest comment.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Hold the bridge with archers.", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals("Lily", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		JSONObject stored = AppRun.serverJson(server, "app/104&uid=0");
		assertEquals(comments + 1, stored.getInt("commentCount"));
		// The server keeps the newest comment at index 0 of its "comment" array.
		assertEquals("Hold the bridge with archers.", stored.getJSONArray("comment").getJSONObject(0).getString("comment"));
		input.setText("And upgrade them.");
		detail.findViewById(R.id.detail_comment_button).performClick();
		// A second comment sent right after the first is refused with this message.
		waitForMessage("You are commenting too often, please wait a moment");

		RatingBar rating = (RatingBar) detail.findViewById(R.id.detail_rating_ratingbar);
		rating.setRating(4);
		detail.findViewById(R.id.detail_score_button).performClick();
		waitForMessage("Score of 4 sent, thank you");
		// A score that was accepted disables the score button.
		assertTrue(!detail.findViewById(R.id.detail_score_button).isEnabled());

		// the game opened again: the server refuses a second score
		detail.findViewById(R.id.iv_title_back).performClick();
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		detail = showDetail("104").get();
		((TabHost) detail.findViewById(R.id.game_tabhost)).setCurrentTabByTag("game_comment");
		shadowOf(Looper.getMainLooper()).idle();
		((RatingBar) detail.findViewById(R.id.detail_rating_ratingbar)).setRating(2);
		detail.findViewById(R.id.detail_score_button).performClick();
		waitForMessage("You have already scored this game");
	}

	@Test
	public void coverTapPlaysVideoAndPages() throws Exception {
		// Sky Racer, installed: a video cover, then two image covers
		String sky = "com.example.games.skyracer";
		// The installed version code equals the server's develVersion, and the button is then
		// expected to read "Open".
		install(sky, AppRun.serverJson(server, "app/101&uid=0").getJSONObject("info").getInt("develVersion"));
		GameDetailActivity detail = showDetail("101").get();
		assertEquals("Open", text(detail, R.id.game_detail_btn));
		detail.findViewById(R.id.game_detail_btn).performClick();
		assertEquals(sky, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
		ViewPager covers = (ViewPager) detail.findViewById(R.id.detail_pager);
		long now = SystemClock.uptimeMillis();
		// A down and an up event 50 ms apart that move 1 pixel form a tap rather than a drag, so
		// the pager opens the player.
		covers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		covers.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 51, 50, 0));
		RenvilinVideoPlayer player = AppRun.open(detail, RenvilinVideoPlayer.class).get();
		assertEquals("Sky Racer", text(player, R.id.play_title_text));

		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		AppRun.waitFor("the start page's video to play", video::isPlaying);
		// About 3 seconds of polls run, after which the play button is checked again once the
		// video is touched.
		ticks(20);
		ImageView play = (ImageView) player.findViewById(R.id.play_button);
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(!video.isPlaying());
		// While paused, the play button shows the ic_btn_player_stop drawable.
		assertEquals(R.drawable.ic_btn_player_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		AppRun.screenshot(player, "8-player");
		// Three more polls pass; unlike during playback, the control of a paused video stays
		// visible.
		ticks(3);
		assertEquals("a paused video can be resumed", View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.ic_btn_player_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
		// a drag inside what is buffered plays on from where the bar is left
		shadowOf(video).setDuration(200000);
		((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(player, "bufferingListener")).onBufferingUpdate(null, 100);
		SeekBar bar = (SeekBar) player.findViewById(R.id.seek_bar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		assertEquals(200000 * 50 / bar.getMax(), video.getCurrentPosition());

		player.findViewById(R.id.play_prev_button).performClick();
		assertEquals("This is the first page", lastMessage());
		ViewPager pages = (ViewPager) player.findViewById(R.id.video_viewPager);
		View bottomBar = player.findViewById(R.id.play_progress_bar);
		// Two steps forward reach page 2, an image page, where the video stops and the play bar is
		// hidden.
		player.findViewById(R.id.play_next_button).performClick();
		player.findViewById(R.id.play_next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pages.getCurrentItem());
		assertTrue(!video.isPlaying());
		assertEquals("image pages have no play bar", View.GONE, bottomBar.getVisibility());
		// Page 2 is the last page, so a further step forward only shows a message.
		player.findViewById(R.id.play_next_button).performClick();
		assertEquals("This is the last page", lastMessage());
		player.findViewById(R.id.play_prev_button).performClick();
		assertEquals(1, pages.getCurrentItem());

		Button game = (Button) player.findViewById(R.id.play_game_button);
		assertEquals("Play the game", game.getText().toString());
		game.performClick();
		assertEquals(sky, shadowOf(player).getNextStartedActivity().getComponent().getPackageName());
		player.findViewById(R.id.back_btn).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void detailWhoseTextIsAPictureAndWhoseSizeIsDecimalOpens() throws Exception {
		JSONObject game = AppRun.serverJson(server, "app/104&uid=0");
		JSONObject info = game.getJSONObject("info");
		// The description becomes a single img tag, and the size becomes a decimal string:
		// 2500000.5 / 1048576 ≈ 2.384, shown as "2.38M".
		info.put("detail", "<p><img src=\"" + info.getString("icon") + "\" /></p>").put("size", "2500000.5");
		Intent intent = new Intent(main, GameDetailActivity.class).putExtra("game_aid", "104")
				.putExtra("game_content", game.toString());
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
		assertEquals("Size: 2.38M", text(detail, R.id.detail_size_info));
		ImageView picture = (ImageView) detail.findViewById(R.id.imageview_content);
		// The picture is loaded asynchronously, so the test polls until a drawable is set.
		AppRun.waitFor("the picture", () -> picture.getDrawable() != null);
		assertTrue(picture.isShown());
	}

	@Test
	public void aCommentRowBoundAgainKeepsItsNewAvatar() throws Exception {
		AppDetail game = new AppDetail(AppRun.serverJson(server, "app/104&uid=0"));
		Comment first = game.comments.get(0), second = game.comments.get(1);
		// A unique query makes the first avatar's URL new to the loader, so its load finishes only
		// after the row has been rebound.
		first.avatar += "?fresh=" + System.nanoTime();
		Bitmap[] loaded = new Bitmap[1];
		// Loads the second avatar ahead of time, so the row has it at hand when rebound.
		RenvilinApplication.getInstance().getImageLoader().loadImage(second.avatar, (bitmap, url) -> loaded[0] = bitmap, 240);
		AppRun.waitFor("the second avatar", () -> loaded[0] != null);
		// a row starts loading the first avatar, is bound to the second comment, then the first arrives
		ProductAdapter adapter = new ProductAdapter(main.getLayoutInflater(), game.comments, null);
		ListView list = new ListView(main);
		// The same row is bound to comment 0 and then reused for comment 1, as list recycling
		// does.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		// Waits until the first avatar is cached, which is when its late result is delivered.
		AppRun.waitFor("the first avatar", () -> FileUtil.isCached(first.avatar));
		shadowOf(Looper.getMainLooper()).idle();
		// The row must still hold the very bitmap loaded for the second avatar, not the late first
		// one.
		assertSame(loaded[0], ((BitmapDrawable) ((ImageView) row.findViewById(R.id.user_image)).getDrawable()).getBitmap());
	}

	// ------------------------------------------------------------------ helpers

	private ActivityController<GameDetailActivity> showDetail(String aid) {
		// showGameDetail launches the detail from the main activity; AppRun.open then builds the
		// activity that was launched.
		RenvilinApplication.getInstance().showGameDetail(aid, main);
		return AppRun.open(main, GameDetailActivity.class);
	}

	/** A game on the phone as the package manager lists it, with a start screen. */
	private void install(String pkg, int versionCode) throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = pkg;
		game.versionCode = versionCode;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = pkg;
		// Icon resource id 1 is mapped below to a 48×48 bitmap, and sourceDir points to a real,
		// empty temp file in the files directory.
		game.applicationInfo.icon = 1;
		game.applicationInfo.sourceDir = File.createTempFile("game", ".apk", main.getFilesDir()).getPath();
		ShadowPackageManager packages = shadowOf(main.getPackageManager());
		packages.installPackage(game);
		packages.addDrawableResolution(pkg, 1, new BitmapDrawable(main.getResources(),
				Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		ComponentName start = new ComponentName(pkg, pkg + ".Start");
		packages.addActivityIfNotPresent(start);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(start, launcher);
	}

	/** Lets the player's control poll (first after 1 s, then every 100 ms) run. */
	private static void ticks(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			// Each pass waits 150 ms of wall time, longer than one 100 ms poll interval, then runs
			// what the main looper has queued.
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String tabText(TabHost tabs, int index) {
		// Reads the tab_content text view inside the indicator of the given tab.
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tab_content)).getText().toString();
	}

	/** The text of the latest toast, plain or the app's own text view. */
	private static String lastMessage() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Returns null while no toast has been shown, so waitForMessage keeps polling.
		if (toasts.isEmpty()) return null;
		Toast toast = toasts.get(toasts.size() - 1);
		// A toast with a custom TextView is read from that view; any other toast is read through
		// ShadowToast.
		return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	private static void waitForMessage(String text) {
		AppRun.waitFor("the message " + text, () -> text.equals(lastMessage()));
	}
}
