/*
 * Answers two connectivity questions through ConnectivityManager: is any network connected or
 * connecting, and is the active network's type inside a caller-given bit mask.
 */
package com.renvilin.downloader.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static int getNetworkTypeFlag(NetworkInfo networkInfo) {
        // Maps a network type to bit (type + 1). Example: type 0 gives 1<<1 = 2 and type 1 gives
        // 1<<2 = 4, so a mask of 6 accepts either.
        return 1 << (networkInfo.getType() + 1);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo[] netInfoList = conMan.getAllNetworkInfo();
            if (netInfoList != null) {
                for (int i = 0; i < netInfoList.length; i++) {
                    // A network still connecting also counts as connected.
                    if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED
                            || netInfoList[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNetworkTypeActive(Context context, int type) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return false;
        }

        NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
        // No active network gives false.
        return matchesNetworkType(activeInfo, type);
    }

    private static boolean matchesNetworkType(NetworkInfo networkInfo, int networkTypeBitFlags) {
        return networkInfo != null && (getNetworkTypeFlag(networkInfo) & networkTypeBitFlags) != 0;
    }
}
