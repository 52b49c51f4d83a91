/*
 * Takes a one-time snapshot of the Context's display metrics in the constructor, stores them in
 * public fields and prints them; it also reports whether any network is connected through the
 * ConnectivityManager. The fields are never refreshed, so values such as screenWidth keep the
 * orientation from construction time.
 */
package com.renvilin.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceHelper {
    private ConnectivityManager connectivityManager;
    private Context context;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float density = 0.0f;
    public int densityDpi = 0;
    public float scaledDensity;
    public float xdpi = 0.0f;
    public float ydpi = 0.0f;

    public DeviceHelper(Context context) {
        this.context = context;
        // "connectivity" is the ConnectivityManager service name; a null result is handled later
        // in isNetworkAvailable.
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        this.scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
        this.xdpi = this.context.getResources().getDisplayMetrics().xdpi;
        this.ydpi = this.context.getResources().getDisplayMetrics().ydpi;
        logDisplayMetrics();
    }

    /**
     * Prints to standard output rather than through Logger, so the line appears even though Logger
     * is silent.
     */
    public void logDisplayMetrics() {
        System.out.println("DisplayMetrice : " + this.screenWidth + "x" + this.screenHeight + ", density=" + this.density + ", densityDpi=" + this.densityDpi + ", scaleDensity=" + this.scaledDensity + ", xdpi = " + this.xdpi + ", ydpi=" + this.ydpi);
    }

    /**
     * Returns true at the first network in the CONNECTED state; a null context, a missing
     * connectivity manager, a null network list or no connected network all give false.
     */
    public boolean isNetworkAvailable() {
        if (this.context == null) {
            return false;
        }
        if (this.connectivityManager == null) {
            System.out.println("DeviceHelper.isNetworkAvailable : Couldn't get connectivity manager");
            return false;
        }
        NetworkInfo[] info = this.connectivityManager.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                System.out.println("Network Active : " + info[i].getTypeName());
                return true;
            }
        }
        return false;
    }
}
