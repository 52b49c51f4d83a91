package com.renvilin.downloader.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where the downloader keeps its files, under the external storage directory: DEFAULT holds the
 * downloads, basePath the task databases and baseDir the map files (download aids, logo urls).
 * prepareStorage reads the storage directory again and creates the folders.
 */
public class DefaultSource {
    public static String DEFAULT;
    public static String basePath;
    public static String baseDir;

    static {
        setPaths();
    }

    private static void setPaths() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvilin";
        DEFAULT = root + "/download";
        basePath = root + "/data";
        baseDir = root + "/data";
    }

    /**
     * Creates the folders; throws when one can't be made.
     */
    public static void prepareStorage() throws IOException {
        setPaths();
        for (String path : new String[]{DEFAULT, basePath, baseDir}) {
            File dir = new File(path);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + path);
            }
        }
    }

    /**
     * The storage directory itself is checked, not the reported mount state.
     */
    public static boolean hasSdCard() {
        return Environment.getExternalStorageDirectory().isDirectory();
    }

    public static boolean isSdCardWritable() {
        return Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * Free bytes on the volume of the storage directory.
     */
    public static long getAvailableStorage() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * The extension of the url's last path segment with its dot, e.g. ".apk" for
     * "http://host/a/game.apk?x=1"; ".apk" when the segment has none.
     */
    public static String getFileSuffix(String url, Context context) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : ".apk";
    }

    /**
     * Opens the package installer on the file; the flag lets a service start it.
     */
    public static void installFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
