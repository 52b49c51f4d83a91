/*
 * Wraps a PackageManager to query, launch and uninstall installed packages. getAppInfo turns a
 * package's PackageInfo into an AppInfo, caching the app icon as a PNG through resolveIconPath and
 * measuring the APK through FileUtil. Lookups that miss catch NameNotFoundException and report
 * false or null instead of throwing. isPackageInstalled is static and works with any Context,
 * while isInstalled and launchApp use the wrapped manager.
 */
package com.renvilin.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renvilin.common.model.AppInfo;
import com.renvilin.common.utils.DrawableCache;
import com.renvilin.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final String tag = AppManager.class.getName();
    private ArrayList<Object> objectList = new ArrayList<>();
    private PackageManager packageManager;

    public AppManager(PackageManager pm) {
        this.packageManager = pm;
    }

    /**
     * The cache file name is the package name with dots turned into underscores, followed by the
     * version code, so com.example.app at version 12 gives com_example_app12.png; a new version
     * writes a new file, and an existing file skips loading the icon.
     */
    private String resolveIconPath(PackageInfo packageInfo) {
        String filepath;
        String filename = packageInfo.packageName.replace(".", "_") + packageInfo.versionCode + ".png";
        if (FileUtil.isFileExists(filename)) {
            filepath = FileUtil.getCacheDirectory() + filename;
        } else {
            filepath = DrawableCache.saveDrawable(filename, packageInfo.applicationInfo.loadIcon(getPackageManager()));
        }
        return filepath;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName) || context == null) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
            // so those count as installed here.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PackageManager getPackageManager() {
        return this.packageManager;
    }

    /**
     * Returns null when the package is not found; the fields are filled only after the lookup
     * succeeds.
     */
    public AppInfo getAppInfo(String packageName) {
        AppInfo appInfo = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            appInfo = new AppInfo();
            appInfo.iconPath = resolveIconPath(packageInfo);
            appInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            appInfo.sourceDir = packageInfo.applicationInfo.sourceDir;
            appInfo.size = FileUtil.getFileSize(appInfo.sourceDir);
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionName = packageInfo.versionName;
            // An app installed on external storage is reported as "sd"; anything else is reported
            // as "default".
            appInfo.flags = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? "sd" : "default";
            Logger.log(tag + ".getAppInfo", appInfo.appName + ", " + appInfo.packageName);
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return appInfo;
        }
    }

    public void uninstallApp(Activity activity, String packageName, int requestCode) {
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageUri);
        // EXTRA_RETURN_RESULT asks the uninstaller to return a result, which reaches the
        // activity's onActivityResult with requestCode.
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(uninstallIntent, requestCode);
    }

    /**
     * activityName is only logged; the package's default launch intent is started, and nothing
     * happens when the package is missing or has no launch intent.
     */
    public void launchApp(Context context, String packageName, String activityName) {
        Logger.log(tag + ".launchApp", packageName + ", " + activityName);
        if (isInstalled(packageName)) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }

    public void listUserApps(List<PackageInfo> userApps) {
        for (PackageInfo packageInfo : getPackageManager().getInstalledPackages(0)) {
            // Keeps packages that are not system apps. It appends to the caller's list without
            // clearing it.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps.add(packageInfo);
            }
        }
    }

    /**
     * Checks through the wrapped manager; a failed lookup leaves packageInfo null, which gives
     * false.
     */
    public boolean isInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }
}
