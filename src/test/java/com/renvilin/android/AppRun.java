package com.renvilin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvilin.android.account.DataManager;
import com.renvilin.common.tools.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Server;

/**
 * What the job tests share: the stand-in server, a fresh process, waiting on the main looper, following
 * started activities.
 */
public final class AppRun {

	private AppRun() {
	}

	/** The stand-in server at the base URL the app's my_game_package names. */
	public static Server startServer() throws IOException {
		return Server.start(Integer.getInteger("standin.port", 8090));
	}

	/**
	 * Waits until the app's HTTP requests have ended, then stops the server: android-async-http 1.4.3's
	 * image handler breaks on a connection failure, so image loads must end against the server, not in
	 * the next test.
	 */
	public static void stopServer(Server server) throws Exception {
		Field field = HttpHelper.class.getDeclaredField("client");
		field.setAccessible(true);
		Object client = field.get(null);
		field = client.getClass().getDeclaredField("threadPool");
		field.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(client);
		waitFor("the app's requests", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		server.stop();
	}

	/** The server's answer to a GET of path under its base URL, as JSON. */
	public static JSONObject serverJson(Server server, String path) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A new process: a fresh DataManager, nobody signed in; the prefs stay. */
	public static void freshProcess() throws Exception {
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		RenvilinApplication app = RenvilinApplication.getInstance();
		DataManager.initialize(app.getString(R.string.my_game_package));
		app.setHadLogin(false);
	}

	/** Runs the main looper (where the app's HTTP callbacks land) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that {@code from} asked for, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) fail("no activity started from " + from.getClass().getSimpleName());
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen of the given class that from started (the update check may start its own first), run up to resumed. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> {
			for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; )
				if (type.getName().equals(intent.getComponent().getClassName()))
					started[0] = intent;
			return started[0] != null;
		});
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** Saves what the activity's window shows as target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		// a view made visible since the last frame is laid out first
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
