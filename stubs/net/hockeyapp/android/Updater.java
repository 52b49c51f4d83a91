// Stand-in for HockeyApp's update checker (net.hockeyapp.android.Updater), which no registry serves.
// Only the members the app calls. check() fetches <url>api/2/apps/<app id>?format=json, a JSON array
// of releases, newest first, each {"version": "<versionCode>", "shortversion", "notes", "timestamp"},
// and, when the first release's version is above the app's versionCode, hands the array to the dialog
// proxy on the main thread once both an activity and a proxy are set (in either order).
package net.hockeyapp.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class Updater {
	public interface IDialogProxy {
		void showDialog(Activity activity, JSONArray releases);

		void hideDialog();
	}

	private final Context context;
	private final String url;
	private final String appIdentifier;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WeakReference<Activity> activity = new WeakReference<Activity>(null);
	private IDialogProxy proxy;
	/** The release list of a found update, kept until it has been shown. */
	private JSONArray newReleases;

	/** appIdentifier null means the context's package name. */
	public Updater(Context context, String url, String appIdentifier) {
		this.context = context;
		this.url = url;
		this.appIdentifier = appIdentifier != null ? appIdentifier : context.getPackageName();
	}

	public String getURLString(String format) {
		return url + "api/2/apps/" + appIdentifier + "?format=" + format;
	}

	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONArray releases = new JSONArray(fetch(getURLString("json")));
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (releases.length() > 0 && Integer.parseInt(releases.getJSONObject(0).getString("version")) > versionCode) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								newReleases = releases;
								showIfReady();
							}
						});
					}
				} catch (Exception e) {
					// No answer or an unreadable one: no update is offered.
					e.printStackTrace();
				}
			}
		}, "Updater").start();
	}

	private static String fetch(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + address);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public void attach(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
		showIfReady();
	}

	public void setOnFoundNewDialogProxy(IDialogProxy proxy) {
		this.proxy = proxy;
		showIfReady();
	}

	private void showIfReady() {
		Activity current = activity.get();
		if (newReleases != null && current != null && proxy != null) {
			JSONArray releases = newReleases;
			newReleases = null;
			proxy.showDialog(current, releases);
		}
	}
}
