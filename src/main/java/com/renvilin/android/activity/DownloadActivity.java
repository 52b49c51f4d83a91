/*
 * Keeps a process-wide map from download url to aid string and persists it as a map file under
 * DefaultSource.baseDir. On load it merges in any entries still held in the "downloadAids"
 * SharedPreferences, then clears them. addDownload saves the aid and throttles repeat calls. It
 * then either opens DownloadSettingActivity when the current network type is not allowed, or opens
 * this screen with the download extras. startDownloadPage sets the static pendingRefresh flag, and
 * the next onResume uses it to run DownloadStarter once on a background thread.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.renvilin.android.R;
import com.renvilin.common.tools.Logger;
import com.renvilin.downloader.support.DefaultSource;
import com.renvilin.downloader.support.MapFileStore;
import com.renvilin.downloader.support.NetworkUtils;
import com.renvilin.downloader.widgets.DownloadListCallback;
import com.renvilin.downloader.widgets.DownloadListView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadActivity extends Activity {
    private static final String TAG = DownloadActivity.class.getClass().getName();
    /**
     * Url-to-aid map shared by every instance; null until the first load, and values stay strings
     * until getCachedInt parses them.
     */
    private static HashMap<String, String> aidCache;
    /**
     * Set by startDownloadPage and consumed by onResume, so a refresh runs on the resume that
     * follows opening the page.
     */
    private static boolean pendingRefresh = false;
    /**
     * Time in milliseconds of the last addDownload that passed the throttle; -1 makes the first
     * call pass, since now minus -1 is far above 3000.
     */
    private static long lastAddTime = -1;

    private AlertDialog dialog;
    DownloadListView listView;

    private View.OnClickListener backClickListener = new DownloadCloseListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new DownloadCheckedListener(
            this);
    private DownloadListCallback listener = new DownloadActionCallback(this);

    /**
     * Loads the cache on first use, then parses the stored value. Returns 0 for a null key, for a
     * missing key (parseInt(null) throws and is caught) and for a non-numeric value. For example,
     * "12" gives 12 and "abc" gives 0.
     */
    public static synchronized int getCachedInt(Context context, String key) {
        int result = 0;
        if (key != null) {
            if (aidCache == null) {
                loadAidCache(context);
            }
            if (aidCache != null) {
                try {
                    result = Integer.parseInt(aidCache.get(key));
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    private static synchronized File getAidFile(String packageName) {
        // Example: for package com.renvilin.android the path is
        // baseDir/com.renvilin.android_downloadAids.xml.
        String path = DefaultSource.baseDir + File.separator + packageName + "_downloadAids.xml";
        File file = new File(path);

        // Parent directories are made only when the file is missing, so a later writeMap has a
        // folder to create the file in.
        if (!file.exists()) {
            File parent = new File(file.getParent());
            parent.mkdirs();
        }

        return new File(path);
    }

    /**
     * Copies each non-null string entry from the legacy preferences into aidCache, then clears
     * them so the copy happens once. Returns true only when the preferences held entries, which
     * tells loadAidCache to rewrite the file.
     */
    private static synchronized boolean migrateSharedPrefs(Context context) {
        boolean modified = false;
        SharedPreferences pref = context.getSharedPreferences("downloadAids", Activity.MODE_PRIVATE);
        Map<String, ?> aidMap = null;
        try {
            aidMap = pref.getAll();
        } catch (NullPointerException e1) {
            return modified;
        }
        if (aidMap != null && !aidMap.isEmpty()) {
            Set<String> keys = aidMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (aidCache == null) {
                    aidCache = new HashMap<String, String>();
                }
                String value = pref.getString(key, null);
                if (value != null) {
                    aidCache.put(key, value);
                }
            }
            // commit writes the clear synchronously before the method reports a change.
            pref.edit().clear().commit();
            modified = true;
        }

        return modified;
    }

    /**
     * putAll merges the file into the existing cache, so file values win for the same url while
     * in-memory urls absent from the file are kept. Migrated preference entries are applied after
     * the file and then written back to it.
     */
    private static synchronized void loadAidCache(Context context) {
        File file = getAidFile(context.getPackageName());
        HashMap<String, String> cache = MapFileStore.readMap(file);
        if (aidCache == null) {
            aidCache = new HashMap<String, String>();
        }
        aidCache.putAll(cache);

        if (migrateSharedPrefs(context)) {
            // 同步下文件
            MapFileStore.writeMap(aidCache, file);
        }
    }

    /**
     * The back button, right checkbox and list view each get a listener built once per instance in
     * the field initialisers.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(backClickListener);
        ((CheckBox) findViewById(R.id.cb_right_button)).setOnCheckedChangeListener(checkedListener);

        listView = (DownloadListView) findViewById(R.id.download_list_view);
        listView.setup(this, listener);
    }

    /**
     * Saves url and aid on every call, but starts at most one download flow per 3 seconds.
     * Calls inside that window only save.
     */
    public static void addDownload(Activity context, String url, String iconUrl, String messageTitle,
            String size, int allowNetType, String aid) {
        if (context == null) {
            return;
        }
        // The aid is saved before the throttle check, so every call persists it even when no flow
        // starts.
        saveAid(context, url, aid);
        long now = System.currentTimeMillis();
        // 解决重复相应操作问题
        if (now - lastAddTime > 3000) {
            lastAddTime = now;
            Logger.log(TAG, "addDownload : title = " + messageTitle);
            // When connected on a disallowed type, the settings screen takes over and the page is
            // not opened here. With no connection a toast is shown, but the page still opens.
            if (NetworkUtils.isNetworkConnected(context)) {
                if (!NetworkUtils.isNetworkTypeActive(context, allowNetType)) {
                    DownloadSettingActivity.start(context, url, new DownloadAction(context, url,
                            iconUrl, messageTitle), size);
                    return;
                }
            } else {
                Toast.makeText(context, context.getString(R.string.download_no_network),
                        Toast.LENGTH_SHORT).show();
            }
            startDownloadPage(context, url, iconUrl, messageTitle, allowNetType);
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs. The
     * given urls go to the positive button's listener.
     */
    synchronized void showDeleteConfirmDialog(String title, String message, String... urls) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.text_ok),
                            new DownloadMultiDeleteListener(this, urls))
                    .setNegativeButton(getString(R.string.text_cancel),
                            new DownloadDismissListener(this)).create();
            dialog.show();
        }
    }

    private void scheduleRefresh() {
        // Each call makes a new single-thread scheduler and runs DownloadStarter on it at once, not on
        // the UI thread; shut down at once, it ends its thread when DownloadStarter has run.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new DownloadStarter(this), 0L, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    /**
     * Packs url, logo, title and network type under the same extra keys that onActivityResult
     * rewrites, then flags a refresh for the next onResume.
     */
    static void startDownloadPage(Activity context, String url, String iconUrl, String title,
            int allowNetType) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, DownloadActivity.class);
            Bundle arg = new Bundle();
            arg.putString("download_url", url);
            arg.putString("apk_logo", iconUrl);
            arg.putString("title_name", title);
            arg.putInt("allowNetType", allowNetType);
            intent.putExtras(arg);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
            pendingRefresh = true;
        } else {
            DownloadListView.startDownload(context, url, iconUrl, allowNetType, title);
        }

    }

    /**
     * Reloads from the file first, so entries written since are merged rather than lost. The url's
     * aid then overwrites any earlier one, and the whole map is rewritten.
     */
    private static synchronized void saveAid(Context context, String url, String aid) {
        loadAidCache(context);
        if (aidCache == null) {
            aidCache = new HashMap<String, String>();
        }
        aidCache.put(url, aid);
        File file = getAidFile(context.getPackageName());
        // The old file is deleted, and getAidFile runs again to recreate the parent folders before
        // writing.
        if (file.exists()) {
            file.delete();
            file = getAidFile(context.getPackageName());
        }
        MapFileStore.writeMap(aidCache, file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result code 1001, the url, logo and title returned by the child activity replace
        // those in this activity's intent extras, and then a refresh is scheduled.
        if (resultCode == 1001) {
            Bundle extra = data.getExtras();
            Intent intent = getIntent();
            Bundle arg = intent.getExtras();
            if (extra != null && arg != null && intent != null) {
                arg.putString("download_url", extra.getString("download_url"));
                arg.putString("apk_logo", extra.getString("apk_logo"));
                arg.putString("title_name", extra.getString("title_name"));
                intent.putExtras(arg);
            }
            scheduleRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // List state is saved before the platform tears the activity down.
        listView.saveState();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.resume();
        if (pendingRefresh) {
            // The flag is cleared after scheduling, so one startDownloadPage call gives one
            // refresh.
            scheduleRefresh();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each start picks up entries written to the file while the screen was
        // hidden.
        loadAidCache(this);
    }

    @Override
    protected void onStop() {
        // The list is unregistered on stop and re-armed by resume in onResume.
        listView.unregister();
        super.onStop();
    }

}
