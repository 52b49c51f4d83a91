/*
 * Parses an APK archive's package name and version with PackageManager. It compares that version
 * with an installed package of the same name to pick an install status, and it can launch the app
 * an archive contains. parseApkInfo does the parsing; launchApkPackage reuses it for the package
 * name, then fires that package's launch intent through an immutable PendingIntent.
 */
package com.renvilin.downloader.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvilin.common.tools.Logger;

import java.io.File;
import java.util.List;

public class ApkSearchUtils {
    /**
     * Values returned by checkInstallStatus and stored in ApkInfo.installStatus.
     */
    public static int STATUS_UP_TO_DATE = 0;
    public static int STATUS_NOT_INSTALLED = 1;
    public static int STATUS_UPDATE_AVAILABLE = 2;

    /**
     * 检查应用的安装状态
     *
     * @param versionCode
     * @return
     */
    private static int checkInstallStatus(final PackageManager pm,
                                          final String pkgName, final int versionCode) {
        // The flag also lists packages that were uninstalled but kept their data.
        final List<PackageInfo> pkgLis = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo info : pkgLis) {
            final int appVersionCode = info.versionCode;
            if (pkgName.endsWith(info.packageName)) {
                // Example: archive code 12 against installed 12 gives up-to-date, and against 10
                // gives update-available; against 15 neither branch returns and the scan goes on.
                if (versionCode == appVersionCode) {
                    Logger.log("ApkSearchUtils", "已经安装，不用更新，可以卸载该应用");
                    return STATUS_UP_TO_DATE;
                }
                if (versionCode > appVersionCode) {
                    Logger.log("ApkSearchUtils", "已经安装，有更新");
                    return STATUS_UPDATE_AVAILABLE;
                }
            }
        }
        // Reached when nothing matched, or when every match had a higher installed code than the
        // archive.
        Logger.log("ApkSearchUtils", "未安装该应用，可以安装");
        return STATUS_NOT_INSTALLED;
    }

    /**
     * 解析APK
     *
     * @param context
     * @param file
     * @return
     */
    public static ApkInfo parseApkInfo(final Context context, final File file) {
        ApkInfo info = new ApkInfo();
        final PackageManager pm = context.getPackageManager();
        // Reads the archive without installing it; null means it is not a parsable package, and
        // the caller gets null instead of a partly filled ApkInfo.
        final PackageInfo pkgInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES);
        if (pkgInfo == null) {
            return null;
        }

        String packageName = pkgInfo.packageName;
        int versionCode = pkgInfo.versionCode;
        info.filePath = file.getAbsolutePath();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = pkgInfo.versionName;
        info.installStatus = checkInstallStatus(pm, packageName,
                versionCode);
        return info;
    }

    /**
     * 按包名启动App
     *
     * @param context
     * @param packageName
     */
    private static void launchApp(final Context context, final String packageName) {
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        // No parsable APK, or a package with no launcher activity, has nothing to launch.
        if (intent == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            // A cancelled PendingIntent is ignored, so the launch just does not happen.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    /**
     * 按APK路径启动App
     *
     * @param context
     * @param file
     */
    public static void launchApkPackage(final Context context, final File file) {
        // An unparsable file yields a null package name, which launchApp treats as nothing to
        // launch.
        launchApp(context, getPackageNameFromApk(context, file));
    }

    /**
     * 从APK获取包名
     *
     * @param context
     * @param file
     * @return
     */
    private static String getPackageNameFromApk(final Context context, final File file) {
        // Null when the file does not parse as an APK.
        ApkInfo info = parseApkInfo(context, file);
        return info == null ? null : info.packageName;
    }
}
