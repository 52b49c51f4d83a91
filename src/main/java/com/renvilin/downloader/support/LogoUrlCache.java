/*
 * Keeps a package-name to logo-URL map in a line-based file under DefaultSource.baseDir, named
 * after the host app's package. Loading merges the file into the caller's map and moves any old
 * SharedPreferences entries prefixed LOGO_URL_ into it. The file is rewritten during loading only
 * when such a migration happened. Saving loads first, adds the entry and rewrites the whole file;
 * both public methods are synchronized on the class.
 */
package com.renvilin.downloader.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 包名和LogoUrl的缓存
 */
public class LogoUrlCache {
    public static File getLogoFile(final String rootPackageName) {
        return new File(getLogoFilePath(rootPackageName));
    }

    /**
     * 缓存数据并返回
     *
     * @param context
     * @param datas   可以为NULL
     */
    public static synchronized HashMap<String, String> loadLogoUrls(Context context, HashMap<String, String> datas) {
        if (datas == null) {
            datas = new HashMap<String, String>();
        }
        final File targetFile = getLogoFile(context.getPackageName());
        final HashMap<String, String> existDatas = MapFileStore.readMap(targetFile);
        // File entries overwrite same-key entries the caller already had.
        datas.putAll(existDatas);

        boolean changed = migrateFromPrefs(context, datas);
        if (changed) {
            MapFileStore.writeMap(datas, targetFile);
        }
        return datas;
    }

    /**
     * 保存图标链接
     *
     * @param context
     * @param packageName
     * @param logoUrl
     * @param datas       可以为null
     */
    public static synchronized void saveLogoUrl(Context context, String packageName,
                                                String logoUrl, HashMap<String, String> datas) {
        datas = loadLogoUrls(context, datas);
        datas.put(packageName, logoUrl);
        File targetFile = getLogoFile(context.getPackageName());
        if (targetFile.exists()) {
            targetFile.delete();
            targetFile = getLogoFile(context.getPackageName());
        }
        MapFileStore.writeMap(datas, targetFile);
    }

    private static synchronized String getLogoFilePath(final String packageName) {
        final String dirName = DefaultSource.baseDir;
        final String path = dirName + File.separator + packageName
                + "_logoUrlDatas.xml";
        final File targetFile = new File(path);
        // Creates the parent directories as a side effect, so a later write can open the file.
        if (!targetFile.exists()) {
            (new File(targetFile.getParent())).mkdirs();
        }

        return path;
    }

    private static boolean migrateFromPrefs(Context context, HashMap<String, String> dataMap) {
        SharedPreferences sp = context.getSharedPreferences("logoUrlDatas",
                Context.MODE_PRIVATE);
        Map<String, ?> entries;
        try {
            // A NullPointerException from getAll is treated as nothing to migrate.
            entries = sp.getAll();
        } catch (NullPointerException e) {
            return false;
        }
        if (entries != null && !entries.isEmpty()) {
            Set<String> oldDatas = entries.keySet();
            for (String key : oldDatas) {
                // Example: key LOGO_URL_com.example.app becomes com.example.app in the map; keys
                // without the prefix are not copied and vanish when the preferences are cleared.
                if (key.startsWith("LOGO_URL_")) {
                    dataMap.put(key.substring("LOGO_URL_".length()), sp.getString(key, ""));
                }
            }
            // Clearing makes migration run once; later loads find the preferences empty and skip
            // the rewrite.
            sp.edit().clear().commit();
            return true;
        }
        return false;
    }
}
