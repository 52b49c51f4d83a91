/*
 * Drives the app's account screens end to end under Robolectric against a local HTTP server
 * started anew for each test. Every test starts the server, resets the process state, runs the
 * splash and main screen, then clicks through login, registration, profile and reward screens and
 * checks the views against the JSON the server answers. AppRun.open follows each screen a click
 * starts, and returnTo hands a closing child's result back to its parent. HTTP callbacks land on
 * the main looper, so checks after a network step go through AppRun.waitFor. Toasts serve as the
 * message log: lastMessage reads the plain text ones, rewardPopup the reward layout.
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.activity.RenvilinSplashActivity;
import com.renvilin.android.activity.UserEditInfoActivity;
import com.renvilin.android.activity.UserLoginActivity;
import com.renvilin.android.activity.UserLoginAipaiActivity;
import com.renvilin.android.activity.UserProfileActivity;
import com.renvilin.android.activity.UserRegisterActivity;
import com.renvilin.common.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import server.Server;

/**
 * Jobs 13-18 from the user tab of the main screen on the stand-in server: email login remembered
 * for the next start, QQ and aipai sign-in, register, the user tab, profile edits, another user's
 * profile, logout, and the reward popups.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private Server server;
	/**
	 * Kept beside main so returnTo and the profile test can pause and resume the main screen;
	 * startApp replaces both on every start.
	 */
	private ActivityController<RenvilinActivity> mainRun;
	private RenvilinActivity main;

	/**
	 * The server is up before restart, so a test begins signed out with a new DataManager.
	 */
	@Before
	public void startServer() throws Exception {
		server = AppRun.startServer();
		restart();
	}

	@After
	public void stopServer() throws Exception {
		// AppRun.stopServer first waits until the app's HTTP pool is idle, so no request of this
		// test ends in the next one.
		AppRun.stopServer(server);
	}

	@Test
	public void emailLoginIsRememberedForTheNextStart() throws Exception {
		UserLoginActivity login = openUserTab();
		AppRun.screenshot(login, "13-login");
		// A password of one space is refused on the spot, before any request, so lastMessage is
		// read right after the click without waiting.
		logIn(login, "lily@example.com", " ");
		assertEquals(login.getString(R.string.password_empty), lastMessage());
		logIn(login, "lily@example.com", "lily1234");
		returnTo(main, login);
		showsUser("Lily");
		// the first login of the day pays the daily reward, shown as a popup
		assertTrue(rewardPopup().endsWith("10"));

		// Restarts the process and waits for the auto-login from what this sign-in stored.
		startsSignedIn();
		main.findViewById(R.id.btn_more).performClick();
		// Drains every activity the click started; a signed-in user must not be sent to the login
		// screen.
		for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
			assertNotEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
		showsUser("Lily");
	}

	@Test
	public void wrongPasswordAndUnknownEmailAreRefused() throws Exception {
		UserLoginActivity login = openUserTab();
		logIn(login, "lily@example.com", "wrong-password");
		// These refusals come from the server's answer, so the toast is waited for rather than
		// read at once.
		waitForMessage(login.getString(R.string.failed));
		logIn(login, "nobody@example.com", "lily1234");
		waitForMessage(login.getString(R.string.login_error_registery));
		// After both refusals the login screen stays open and nobody counts as signed in.
		assertTrue(!login.isFinishing() && !RenvilinApplication.getInstance().isHadLogin());
	}

	@Test
	public void qqSignInReachesTheUserTab() throws Exception {
		UserLoginActivity login = openUserTab();
		// with the server out of reach the sign-in says it failed; the next try gets through
		AppRun.stopServer(server);
		login.findViewById(R.id.login_qq_login).performClick();
		waitForMessage(login.getString(R.string.failed));
		// The new server goes into the field so @After stops this one, not the stopped one.
		server = AppRun.startServer();
		login.findViewById(R.id.login_qq_login).performClick();
		returnTo(main, login);
		// Only the prefix of the nickname is checked.
		AppRun.waitFor("the QQ nickname", () -> shown(R.id.tv_head_name).startsWith("QQ"));
		startsSignedIn();
	}

	@Test
	public void aipaiSignInReachesTheUserTab() throws Exception {
		assertTrue("www.aipai.com is answered on port 80", server.servesPort80());
		UserLoginActivity login = openUserTab();
		login.findViewById(R.id.login_aipai_login_or_register).performClick();
		UserLoginAipaiActivity aipai = AppRun.open(login, UserLoginAipaiActivity.class).get();
		AppRun.screenshot(aipai, "14-aipai-login");
		// An empty username is refused locally, hence the direct read of the last toast.
		type(aipai, R.id.login_username_input, "");
		aipai.findViewById(R.id.login_button).performClick();
		assertEquals(aipai.getString(R.string.username_empty), lastMessage());
		type(aipai, R.id.login_username_input, "gamer77");
		type(aipai, R.id.login_password_input, "secret77");
		aipai.findViewById(R.id.login_button).performClick();
		// Two hops back: the aipai screen's result goes to the login screen, whose own result then
		// goes to the main screen.
		returnTo(login, aipai);
		returnTo(main, login);
		showsUser("gamer77");
		startsSignedIn();
	}

	@Test
	public void registeringLogsTheNewUserIn() throws Exception {
		UserLoginActivity login = openUserTab();
		login.findViewById(R.id.login_register).performClick();
		UserRegisterActivity register = AppRun.open(login, UserRegisterActivity.class).get();
		AppRun.screenshot(register, "15-register");
		TextView email = (TextView) register.findViewById(R.id.register_username_input);
		email.setText("tom@example.com");
		// Setting text alone does not check the address; the check runs when focus leaves the
		// field, so focus is moved on to the password field.
		email.requestFocus();
		register.findViewById(R.id.register_password_input).requestFocus();
		waitForMessage(register.getString(R.string.account_phone_number_not_available));
		// A five-character password is refused when focus leaves the password field.
		type(register, R.id.register_password_input, "nora1");
		register.findViewById(R.id.register_captcha_input).requestFocus();
		assertEquals(register.getString(R.string.account_input_less_than_six), lastMessage());
		fillRegistration(register, "Nora");
		// The submit repeats the same toast text as the focus check, so older toasts are cleared
		// to make sure the submit itself produced it.
		shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
		register.findViewById(R.id.register_login_button).performClick();
		assertEquals(register.getString(R.string.account_phone_number_not_available), lastMessage());
		// The header logo closes the screen without registering.
		register.findViewById(R.id.register_header_logo_image).performClick();
		assertTrue(register.isFinishing());

		login.findViewById(R.id.login_register).performClick();
		register = AppRun.open(login, UserRegisterActivity.class).get();
		type(register, R.id.register_username_input, "nora@example.com");
		fillRegistration(register, "Nora");
		register.findViewById(R.id.register_captcha_text).performClick();
		// Item 1 of the choice dialog gives the female gender the last assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		register.findViewById(R.id.register_login_button).performClick();
		returnTo(login, register);
		returnTo(main, login);
		showsUser("Nora");
		ImageView gender = (ImageView) main.findViewById(R.id.iv_body_sex);
		assertEquals(R.drawable.img_user_female, shadowOf(gender.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void signInsCloseAlsoWhenTheProfileDoesNotLoad() throws Exception {
		UserLoginActivity login = openUserTab();
		login.findViewById(R.id.login_register).performClick();
		UserRegisterActivity register = AppRun.open(login, UserRegisterActivity.class).get();
		type(register, R.id.register_username_input, "nina@example.com");
		fillRegistration(register, "Nina");
		// a profile loaded less than a minute ago: the app turns the next load down as failed
		Field lastLoad = DataManager.class.getDeclaredField("lastRequestTime");
		lastLoad.setAccessible(true);
		lastLoad.set(DataManager.getInstance(), System.currentTimeMillis());
		register.findViewById(R.id.register_login_button).performClick();
		returnTo(login, register);
		returnTo(main, login);
		assertTrue(RenvilinApplication.getInstance().isHadLogin());

		// Clearing the prefs and the flag signs out without a restart, so the aipai path starts
		// from a signed-out state.
		RenvilinApplication.getInstance().getPreferences().edit().clear().commit();
		RenvilinApplication.getInstance().setHadLogin(false);
		login = openUserTab();
		login.findViewById(R.id.login_aipai_login_or_register).performClick();
		UserLoginAipaiActivity aipai = AppRun.open(login, UserLoginAipaiActivity.class).get();
		type(aipai, R.id.login_username_input, "gamer77");
		type(aipai, R.id.login_password_input, "secret77");
		// Set again just before the click so the refusal window covers this sign-in's load too.
		lastLoad.set(DataManager.getInstance(), System.currentTimeMillis());
		aipai.findViewById(R.id.login_button).performClick();
		returnTo(login, aipai);
		returnTo(main, login);
		assertTrue(RenvilinApplication.getInstance().isHadLogin());
	}

	@Test
	public void userTabShowsLevelGoldsAndGames() throws Exception {
		PackageInfo skyRacer = new PackageInfo();
		skyRacer.packageName = "com.example.games.skyracer";
		skyRacer.versionCode = 3;
		skyRacer.applicationInfo = new ApplicationInfo();
		skyRacer.applicationInfo.packageName = skyRacer.packageName;
		// An empty temp file serves as the package's apk path.
		skyRacer.applicationInfo.sourceDir = File.createTempFile("skyracer", ".apk").getPath();
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// An installed package matching one of the account's games, so the games tab has one entry
		// to show.
		packages.installPackage(skyRacer);
		packages.setUnbadgedApplicationIcon(skyRacer.packageName,
				new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		logInAsLily();
		// The server's JSON for account 1001 gives the expected level, games and events.
		JSONObject lily = AppRun.serverJson(server, "user/visit/0/1001");
		JSONObject info = lily.getJSONObject("userInfo");
		View level = main.findViewById(R.id.tv_body_level);
		// The level badge is the second child of the level label's parent.
		TextView badge = (TextView) ((ViewGroup) level.getParent()).getChildAt(1);
		assertEquals(info.getString("level"), badge.getText().toString());
		AppRun.screenshot(main, "16-user-tab");

		JSONArray games = lily.getJSONArray("gameLog");
		ViewGroup recent = (ViewGroup) main.findViewById(R.id.ll_foot_recently);
		assertEquals(games.length(), recent.getChildCount());
		for (int i = 0; i < games.length(); i++)
			assertEquals(games.getJSONObject(i).getInt("aid"), recent.getChildAt(i).getTag());
		ListView events = (ListView) main.findViewById(R.id.lv_download_help_list);
		// Header rows are subtracted so only event rows are counted.
		assertEquals(lily.getJSONArray("event").length(), events.getAdapter().getCount() - events.getHeaderViewsCount());

		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		// Idling lets the chosen tab build its content before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// the popups' figures: +10 for the guest visit, +100 for the day's first login
		assertEquals("110", ((TextView) tabs.findViewById(R.id.header_text)).getText().toString());
		ListView wealth = (ListView) tabs.findViewById(R.id.person_wealth_list);
		assertEquals("rewards for today's login and the guest visit before it", 2, wealth.getAdapter().getCount() - wealth.getHeaderViewsCount());

		// the installed one of her games
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView installed = (ListView) tabs.findViewById(R.id.person_game_lists);
		// Only the one package installed at the start can appear here.
		assertEquals(1, installed.getAdapter().getCount());
	}

	@Test
	public void editedProfileComesBackFromTheServer() throws Exception {
		logInAsLily();
		main.findViewById(R.id.iv_head_profile).performClick();
		UserEditInfoActivity edit = AppRun.open(main, UserEditInfoActivity.class).get();
		AppRun.screenshot(edit, "17-edit-profile");
		TextView nickname = (TextView) edit.findViewById(R.id.user_editinfo_nickname_input);
		assertEquals("Lily", nickname.getText().toString());
		nickname.setText("");
		edit.findViewById(R.id.user_editinfo_submit_button).performClick();
		// An empty nickname is refused locally before any upload.
		assertEquals(edit.getString(R.string.nickname_empty), lastMessage());

		nickname.setText("Lilian");
		edit.findViewById(R.id.user_editinfo_gender_text).performClick();
		// Item 0 of the gender dialog is saved on the server as gender 1, as the later check
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// a picture from the gallery, cropped, becomes the avatar
		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		// Without a resolvable gallery app the picture choice would have nothing to start.
		offer(edit, gallery);
		// with no app to crop it, the picked picture itself is shown
		Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The picked picture's content URI serves a 300 px red PNG.
		shadowOf(edit.getContentResolver()).registerInputStream(Uri.parse("content://photos/2"), new ByteArrayInputStream(png.toByteArray()));
		edit.findViewById(R.id.user_editinfo_modify_picture).performClick();
		// Item 0 of the picture dialog starts the gallery pick whose result is delivered next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://photos/2")));
		ImageView avatar = (ImageView) edit.findViewById(R.id.user_editinfo_avatar_view);
		// With no crop app offered yet, the picked red picture itself shows in the avatar view.
		assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(100, 100));
		// Now a crop app is offered, so the second pick goes on to a crop request.
		offer(edit, new Intent("com.android.camera.action.CROP").setDataAndType(Uri.parse("content://photos/1"), "image/*"));
		edit.findViewById(R.id.user_editinfo_modify_picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The crop output file lies in the cache directory, which must exist before the test
		// writes it.
		new File(FileUtil.getCacheDirectory()).mkdirs();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The crop intent's output extra names the file the app reads back; the test writes a 200
		// by 200 JPEG there.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

		type(edit, R.id.user_editinfo_leave_oldpassword, "lily1234");
		type(edit, R.id.user_editinfo_leave_newpassword, "lily5678");
		type(edit, R.id.user_editinfo_leave_confirmpassword, "lily5678");
		// back with changes asks whether to save them first
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with unsaved changes shows a confirm dialog; its OK saves, and the screen finishes
		// once the save is done.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok).performClick();
		AppRun.waitFor("the saved profile", edit::isFinishing);
		JSONObject info = AppRun.serverJson(server, "user/visit/0/1001").getJSONObject("userInfo");
		assertEquals("Lilian", info.getString("nickname"));
		assertEquals(1, info.getInt("gender"));
		try (InputStream in = new URL(info.getString("avatar")).openStream()) {
			// Reads four bytes at offset 16 of the stored avatar as a big-endian int; 200 means
			// the cropped picture was uploaded, not the 300 px one.
			assertEquals("the cropped 200 px avatar", 200, ByteBuffer.wrap(in.readAllBytes(), 16, 4).getInt());
		}
		// Pausing and resuming makes the main screen show the changed nickname.
		mainRun.pause().resume();
		assertEquals("Lilian", shown(R.id.tv_head_name));

		// the next start signs in with the new password the app stored
		startsSignedIn();
	}

	@Test
	public void anotherUsersProfileShowsTheirGames() throws Exception {
		logInAsLily();
		// Sky Racer (101) among Lily's games on the user tab, then its players: Lily and Tom
		ViewGroup recent = (ViewGroup) main.findViewById(R.id.ll_foot_recently);
		// Tags are boxed objects, so 101 is compared as an Integer; every child with that tag is
		// clicked.
		for (int i = 0; i < recent.getChildCount(); i++)
			if (Integer.valueOf(101).equals(recent.getChildAt(i).getTag()))
				recent.getChildAt(i).performClick();
		GameDetailActivity detail = AppRun.open(main, GameDetailActivity.class).get();
		((TabHost) detail.findViewById(R.id.game_tabhost)).setCurrentTabByTag("game_player");
		shadowOf(Looper.getMainLooper()).idle();
		GridView players = (GridView) detail.findViewById(R.id.gv_content);
		// The second player's cell is built straight from the adapter, with no grid layout needed.
		View tom = players.getAdapter().getView(1, null, players);
		assertEquals("Tom", ((TextView) tom.findViewById(R.id.star_name)).getText().toString());
		tom.findViewById(R.id.star_image).performClick();

		UserProfileActivity profile = AppRun.open(detail, UserProfileActivity.class).get();
		AppRun.waitFor("Tom's profile", () -> "Tom".equals(
				((TextView) profile.findViewById(R.id.profile_header_name)).getText().toString()));
		AppRun.screenshot(profile, "18-profile");
		// Account 1001 visiting account 1002: the other user's game log as the server gives it.
		JSONArray tomsGames = AppRun.serverJson(server, "user/visit/1001/1002").getJSONArray("gameLog");
		ViewGroup games = (ViewGroup) profile.findViewById(R.id.activity_profile_photo_grid_top);
		assertEquals(tomsGames.length(), games.getChildCount());
		for (int i = 0; i < tomsGames.length(); i++)
			assertEquals(tomsGames.getJSONObject(i).getInt("aid"), games.getChildAt(i).getTag());
		// the games both play
		ViewGroup same = (ViewGroup) profile.findViewById(R.id.activity_profile_photo_grid_bottom);
		// Only game 101 is in both logs, so exactly one shared game is shown.
		assertEquals(1, same.getChildCount());
		assertEquals(101, same.getChildAt(0).getTag());
	}

	@Test
	public void logoutReturnsToTheLoginScreen() throws Exception {
		logInAsLily();
		main.findViewById(R.id.bt_head_logout).performClick();
		// The logout button of the confirm dialog signs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_button).performClick();
		// After logout the app opens the login screen itself.
		AppRun.open(main, UserLoginActivity.class);
		assertTrue(!RenvilinApplication.getInstance().isHadLogin());
		// A new start with nothing stored must not sign in, so the user tab leads to the login
		// screen again.
		restart();
		startApp();
		main.findViewById(R.id.btn_more).performClick();
		AppRun.open(main, UserLoginActivity.class);
	}

	@Test
	public void guestVisitShowsTheVisitReward() throws Exception {
		// ten visits on earlier days are kept: the oldest gives way to today's, none cut
		StringBuilder visits = new StringBuilder();
		for (int days = 10; days > 0; days--)
			visits.append(System.currentTimeMillis() - days * 86400000L).append(';');
		SharedPreferences prefs = RenvilinApplication.getInstance().getPreferences();
		prefs.edit().putString("user_visit_reward", visits.toString()).commit();
		startApp();
		// The visit reward popup's golds line ends in 2.
		assertTrue(rewardPopup().endsWith("2"));
		String[] kept = prefs.getString("user_visit_reward", "").split(";");
		// Epoch millis have 13 digits, so 14 characters make one entry with its semicolon;
		// dropping them removes the oldest, and kept[9] is today's entry appended, keeping the
		// list at ten.
		assertEquals(visits.substring(14) + kept[9] + ";", prefs.getString("user_visit_reward", ""));
		// Today's entry was written within the last minute.
		assertTrue(Long.parseLong(kept[9]) > System.currentTimeMillis() - 60000);
	}

	// ------------------------------------------------------------------ helpers

	/** What a new process of the app starts with: a new DataManager, nobody signed in; the prefs stay. */
	private static void restart() throws Exception {
		AppRun.freshProcess();
		RenvilinApplication.getInstance().canShowVisitReward = false;
	}

	/** The launcher: the splash (auto-login or guest visit, home data), then the main screen it opens. */
	private void startApp() {
		Robolectric.buildActivity(RenvilinSplashActivity.class).setup();
		// The main screen is built only after the splash has loaded the home data it shows.
		AppRun.waitFor("the home data", () -> !DataManager.getInstance().getFrontClasses().isEmpty());
		mainRun = Robolectric.buildActivity(RenvilinActivity.class).setup();
		main = mainRun.get();
	}

	/** The next start of the app signs in with what the last sign-in stored. */
	private void startsSignedIn() throws Exception {
		restart();
		startApp();
		// The auto-login runs in the background, so its flag is polled on the main looper.
		AppRun.waitFor("the auto-login", () -> RenvilinApplication.getInstance().isHadLogin());
	}

	private UserLoginActivity openUserTab() {
		startApp();
		main.findViewById(R.id.btn_more).performClick();
		// Signed out, the user tab button starts the login screen.
		return AppRun.open(main, UserLoginActivity.class).get();
	}

	private void logInAsLily() {
		UserLoginActivity login = openUserTab();
		logIn(login, "lily@example.com", "lily1234");
		returnTo(main, login);
		showsUser("Lily");
	}

	private static void logIn(UserLoginActivity login, String email, String password) {
		type(login, R.id.login_username_input, email);
		type(login, R.id.login_password_input, password);
		login.findViewById(R.id.login_button).performClick();
	}

	private static void fillRegistration(UserRegisterActivity register, String nickname) {
		type(register, R.id.register_password_input, "nora1234");
		// The nickname goes into the captcha input field.
		type(register, R.id.register_captcha_input, nickname);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** An app that answers the intent, for the activity's package manager. */
	private static void offer(Activity activity, Intent intent) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.photos";
		app.activityInfo.name = "com.example.photos.Photos";
		// Registered only for this exact intent, so the activity's queries for it find one
		// handler.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	/** The child screen closes, its result goes back to the screen that started it, which resumes. */
	private void returnTo(Activity parent, Activity child) {
		AppRun.waitFor(child.getClass().getSimpleName() + " to close", child::isFinishing);
		// The main screen is paused before its result and resumed after, so onActivityResult and
		// onResume run in lifecycle order; other parents get the result without a lifecycle step.
		if (parent == main)
			mainRun.pause();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		if (parent == main)
			mainRun.resume();
		// Idling runs what the result posted before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void showsUser(String nickname) {
		AppRun.waitFor(nickname + " on the user tab", () -> nickname.equals(shown(R.id.tv_head_name)));
	}

	private String shown(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The texts of the message toasts shown so far, oldest first. */
	private static List<String> messages() {
		List<String> texts = new ArrayList<>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (toast.getView() instanceof TextView)
				texts.add(((TextView) toast.getView()).getText().toString());
		return texts;
	}

	private static String lastMessage() {
		List<String> texts = messages();
		// Null when no message toast has been shown.
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	private static void waitForMessage(String text) {
		AppRun.waitFor("the message " + text, () -> text.equals(lastMessage()));
	}

	/** The golds line of the latest reward popup. */
	private static String rewardPopup() {
		AppRun.waitFor("a reward popup", () -> rewardView() != null);
		return ((TextView) rewardView().findViewById(R.id.tv_checkin_reward)).getText().toString();
	}

	private static View rewardView() {
		View found = null;
		// Every toast is scanned and the last one with a reward line wins, so the latest popup is
		// returned.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (toast.getView() != null && toast.getView().findViewById(R.id.tv_checkin_reward) != null)
				found = toast.getView();
		return found;
	}
}
