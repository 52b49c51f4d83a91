/*
 * Helpers for reading and writing string and long values in one SharedPreferences file, with
 * defaults of an empty string and zero. Writes use commit, so each one has reached storage before
 * the method returns.
 */
package com.renvilin.downloader.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    /**
     * 获取SharedPreferences
     *
     * @param context
     * @return
     */
    private static SharedPreferences getPrefs(Context context) {
        // The file is named after the context's package, so every helper here shares one store.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * 获取String类型的参数
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        SharedPreferences cache = getPrefs(context);
        if (cache != null) {
            return cache.getString(key, "");
        }
        return "";
    }

    /**
     * 获取long类型的参数
     *
     * @param context
     * @param key
     * @return
     */
    public static long getLong(Context context, String key) {
        SharedPreferences cache = getPrefs(context);
        if (cache != null) {
            return cache.getLong(key, 0L);
        }
        return 0;
    }

    /**
     * 存入long类型数据
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences cache = getPrefs(context);
        if (cache != null) {
            SharedPreferences.Editor editor = cache.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 存入String类型数据
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences cache = getPrefs(context);
        if (cache != null) {
            SharedPreferences.Editor editor = cache.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 递增一个long类型数据
     *
     * @param context
     * @param key
     * @param increaseValue
     */
    public static void addLong(Context context, String key, long increaseValue) {
        // A missing key starts from 0. Example: adding 5 to an absent key stores 5, and adding 3
        // afterwards stores 8.
        long currentValue = PrefsUtils.getLong(context, key);
        currentValue += increaseValue;
        PrefsUtils.putLong(context, key, currentValue);
    }
}
