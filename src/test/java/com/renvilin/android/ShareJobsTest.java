/*
 * Runs the share flow end to end under Robolectric against the local server. Each setUp resets the
 * process, opens game 101's detail from a bare host activity and taps its share icon to reach
 * GameShareActivity. A share-screen platform item is a ViewGroup whose child 2 is the selection
 * checkbox and child 3 the bind button. The tests follow each started screen with nextScreen and
 * hand results back with returnTo. On the results screen, status gives an item's outcome text, or
 * null when the item is hidden. The activity fields are shared across the helpers and are
 * reassigned whenever a test reopens the share screen.
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.activity.GameShareActivity;
import com.renvilin.android.activity.GameShareResultActivity;
import com.renvilin.android.share.tencent_wb.Authorize;
import com.renvilin.android.wxapi.WXEntryActivity;
import com.renvilin.android.wxapi.WXEntryActivity11;
import com.renvilin.common.utils.FileUtil;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * Sharing from the game detail's share icon, on the stand-in server and the SDK stand-ins: bind
 * platforms and share to them, the results screen, a retry of a failed platform, bind and unbind.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	private Server server;
	private GameDetailActivity detail;
	/**
	 * Replaced when a test leaves the share screen and reopens it, so bind and done always act on
	 * the screen that is currently open.
	 */
	private GameShareActivity share;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		AppRun.freshProcess();
		// The detail is started from a plain host activity, so nextScreen can read it from the
		// host's queue of started intents.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RenvilinApplication.getInstance().showGameDetail("101", host);
		detail = nextScreen(host, GameDetailActivity.class);
		share = openShareScreen();
	}

	@After
	public void tearDown() {
		// Each setUp starts a server, so each test stops its own.
		server.stop();
	}

	@Test
	public void sharingToTwoBoundPlatformsShowsBothDone() throws Exception {
		// the text names the game page the server gave for its video, the counter what is left of 140
		TextView content = (TextView) share.findViewById(R.id.share_item_content);
		TextView counter = (TextView) share.findViewById(R.id.share_word_count_txt);
		String text = content.getText().toString();
		assertTrue(text, text.contains("Sky Racer") && text.contains(server.baseUrl() + "game/101.html"));
		// The counter shows 140 minus the text's length, followed by the R.string.word text. For
		// example, a 60-character text reads "80" plus that word.
		assertEquals((140 - text.length()) + share.getString(R.string.word), counter.getText().toString());
		// The doubled text is longer than the field accepts. It is cut to 140 characters, and the
		// counter falls to 0.
		content.setText(text + " " + text);
		assertEquals(140, content.length());
		assertEquals("0" + share.getString(R.string.word), counter.getText().toString());
		bind(R.id.share_item_weibo_item);
		bind(R.id.share_item_qzone_item);
		AppRun.screenshot(share, "19-share");
		// The view with id share_item_cancel is what sends the share: the results screen opens
		// after it is tapped.
		share.findViewById(R.id.share_item_cancel).performClick();

		GameShareResultActivity results = nextScreen(share, GameShareResultActivity.class);
		assertEquals("Sky Racer", ((TextView) results.findViewById(R.id.share_item_name)).getText().toString());
		assertEquals(done(), status(results, R.id.share_item_weibo_item));
		assertEquals(done(), status(results, R.id.share_item_qzone_item));
		// Platforms that were not selected are hidden on the results screen, so status returns
		// null for them.
		assertNull(status(results, R.id.share_item_qq_item));
		assertNull(status(results, R.id.share_item_wechat_item));
		AppRun.screenshot(results, "19-share-results");
	}

	@Test
	public void tencentWeiboBindsThroughItsSignInAndUnbinds() {
		ViewGroup tencent = (ViewGroup) share.findViewById(R.id.share_item_qq_item);
		assertEquals(share.getString(R.string.game_share_btn_bind), button(tencent).getText().toString());
		// An unbound platform's checkbox is disabled, so it cannot be selected until it is bound.
		assertFalse(box(tencent).isEnabled());

		button(tencent).performClick();
		Authorize signIn = nextScreen(share, Authorize.class);
		// The sign-in WebView is the first child of the activity's content view.
		WebView page = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://open.t.qq.com/cgi-bin/oauth2/authorize?"));
		// the sign-in page redirects back with the new token
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://www.share-origin.example#access_token=tk1&expires_in=604800&openid=o1&openkey=k1&name=lily&nick=Lily");
		returnTo(share, signIn);
		assertEquals(share.getString(R.string.game_share_btn_unbind), button(tencent).getText().toString());
		assertTrue(box(tencent).isEnabled() && box(tencent).isChecked());

		button(tencent).performClick();
		// Unbinding asks for confirmation first. Idling the main looper after the positive tap
		// runs the posted work before the asserts below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(share.getString(R.string.game_share_btn_bind), button(tencent).getText().toString());
		assertFalse(box(tencent).isEnabled() || box(tencent).isChecked());
		// back to the detail; its next share screen finds it unbound too
		share.findViewById(R.id.share_item_back).performClick();
		assertTrue(share.isFinishing());
		share = openShareScreen();
		assertFalse(box((ViewGroup) share.findViewById(R.id.share_item_qq_item)).isEnabled());
	}

	@Test
	public void failedWeChatShareIsRetriedFromTheResults() {
		// The WeChat item is selected directly, without a bind step.
		box((ViewGroup) share.findViewById(R.id.share_item_wechat_item)).performClick();
		share.findViewById(R.id.share_item_cancel).performClick();
		// instead of the stand-in's success, WeChat answers that the user went back without sending
		weChatAnswer();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		BaseResp cancelled = new BaseResp();
		cancelled.errCode = -2;
		entry.onResp(cancelled);

		GameShareResultActivity results = nextScreen(share, GameShareResultActivity.class);
		// A failed platform shows the game_share_try text. Tapping it closes the results screen,
		// and returnTo sends its result back to the share screen, which starts the WeChat path
		// again.
		assertEquals(share.getString(R.string.game_share_try), status(results, R.id.share_item_wechat_item));
		assertNull(status(results, R.id.share_item_weibo_item));
		results.findViewById(R.id.share_item_wechat_item).performClick();
		returnTo(share, results);

		// This time the queued answer intent itself is delivered to a new WXEntryActivity, and the
		// results screen shows the share as done.
		Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer()).create();
		results = nextScreen(share, GameShareResultActivity.class);
		assertEquals(done(), status(results, R.id.share_item_wechat_item));
		// a share that went through is not offered again
		results.findViewById(R.id.share_item_wechat_item).performClick();
		assertFalse(results.isFinishing());
	}

	@Test
	public void weChatShareWithAnUnreadableThumbnailFails() {
		// Junk bytes are stored in the cache under the name the share screen received as img_big.
		// The thumbnail step then has no readable picture, ends, and leaves WeChat showing the
		// retry text.
		FileUtil.saveBytesToCache(share.getIntent().getStringExtra("img_big"), "not a picture".getBytes());
		box((ViewGroup) share.findViewById(R.id.share_item_wechat_item)).performClick();
		share.findViewById(R.id.share_item_cancel).performClick();
		WXEntryActivity entry = nextScreen(share, WXEntryActivity.class);
		WXEntryActivity11 thumbnail = nextScreen(entry, WXEntryActivity11.class);
		GameShareResultActivity results = nextScreen(share, GameShareResultActivity.class);
		assertEquals(share.getString(R.string.game_share_try), status(results, R.id.share_item_wechat_item));
		assertTrue(thumbnail.isFinishing());
	}

	@Test
	public void expiredSignInsShowTheirPlatformsUnbound() {
		// One minute before now, so both saved sign-ins below count as expired.
		long past = System.currentTimeMillis() - 60000;
		share.getSharedPreferences("shareAuthInfo_qzone", 0).edit().putString("userOpenId_qzone", "o1")
				.putString("userAccessTocken_qzone", "t1").putLong("userExpiresin_qzone", past).commit();
		share.getSharedPreferences("shareAuthInfo_weibo", 0).edit().putString("userAccessTocken", "t2")
				.putLong("userExpiresin", past).commit();
		// Leaving and reopening makes a new share screen that reads the stored sign-ins again.
		share.findViewById(R.id.share_item_back).performClick();
		share = openShareScreen();
		assertFalse(box((ViewGroup) share.findViewById(R.id.share_item_qzone_item)).isEnabled());
		assertFalse(box((ViewGroup) share.findViewById(R.id.share_item_weibo_item)).isEnabled());
	}

	@Test
	public void weChatSupportCheckAnswersItsCaller() {
		// With action set to 0, WXEntryActivity answers its caller with RESULT_OK as soon as it is
		// created.
		Intent check = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("action", 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, check).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
	}

	@Test
	public void emptyShareTextIsRefused() {
		box((ViewGroup) share.findViewById(R.id.share_item_wechat_item)).performClick();
		((TextView) share.findViewById(R.id.share_item_content)).setText("  ");
		share.findViewById(R.id.share_item_cancel).performClick();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(share.getString(R.string.share_game_content_empty), ((TextView) toast).getText().toString());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	/** The detail's share icon asks the server for the video cover, then opens the share screen. */
	private GameShareActivity openShareScreen() {
		detail.findViewById(R.id.iv_title_menu).performClick();
		return nextScreen(detail, GameShareActivity.class);
	}

	/**
	 * Polls because the next screen is started after background work. peekNextStartedActivity
	 * leaves the intent in the queue so that AppRun.next can take it.
	 */
	private static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
		AppRun.waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return AppRun.next(from, type);
	}

	/** Taps the item's bind button; the SDK stand-in signs in and the item shows it bound and selected. */
	private void bind(int id) {
		ViewGroup item = (ViewGroup) share.findViewById(id);
		button(item).performClick();
		// Waits on the checkbox because it becomes checked only once the sign-in has finished.
		AppRun.waitFor("the sign-in", () -> box(item).isChecked());
		assertEquals(share.getString(R.string.game_share_btn_unbind), button(item).getText().toString());
	}

	/** WeChat's share travels WXEntryActivity → WXEntryActivity11 (thumbnail from the server) → the answer WeChat sends back. */
	private Intent weChatAnswer() {
		WXEntryActivity entry = nextScreen(share, WXEntryActivity.class);
		nextScreen(entry, WXEntryActivity11.class);
		// WeChat's answer is started from the application context, not from an activity, so it is
		// watched on the application's shadow. getNextStartedActivity then removes it from the
		// queue.
		AppRun.waitFor("WeChat's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void returnTo(Activity parent, Activity child) {
		// Waits until the child closes, then delivers its result code and intent to the parent as
		// an activity result. Idling the main looper lets the parent's UI updates run before the
		// caller checks them.
		AppRun.waitFor(child.getClass().getSimpleName() + " to close", child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CheckBox box(ViewGroup item) {
		// Relies on the item layout's child order; if the layout changes, these indexes must
		// change with it.
		return (CheckBox) item.getChildAt(2);
	}

	private static Button button(ViewGroup item) {
		return (Button) item.getChildAt(3);
	}

	/** The outcome a results-screen item shows, null when the item is hidden. */
	private static String status(Activity results, int id) {
		ViewGroup item = (ViewGroup) results.findViewById(id);
		// Child 1 of a results item holds the outcome text.
		return item.getVisibility() == View.VISIBLE ? ((TextView) item.getChildAt(1)).getText().toString() : null;
	}

	private String done() {
		// Resolved from the current share screen, so it still works after setUp's screen has been
		// replaced.
		return share.getString(R.string.game_share_done);
	}
}
