// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves. Only the members the app uses.
// The SDK's stored sign-in values (ACCESS_TOKEN, EXPIRES_IN, AUTHORIZETIME, OPEN_ID, ...), kept as
// strings in the shared preferences file "ANDROID_SDK"; a missing value reads as "".
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE);
	}

	public static String getSharePersistent(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		getPreferences(context).edit().clear().commit();
	}
}
