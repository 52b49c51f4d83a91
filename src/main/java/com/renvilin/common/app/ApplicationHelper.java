/*
 * Application subclass that builds the app-wide helpers once, in onCreate, and hands them out
 * through getters, so the three helper getters return null until the platform has called onCreate.
 * It first creates a DeviceHelper, which reads the display metrics, then an AsyncImageLoader and
 * an AppManager that wraps the package manager.
 */
package com.renvilin.common.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvilin.common.tools.AppManager;
import com.renvilin.common.tools.AsyncImageLoader;
import com.renvilin.common.tools.DeviceHelper;

public class ApplicationHelper extends Application {
    private AppManager appManager;
    private DeviceHelper deviceHelper;
    private AsyncImageLoader imageLoader;

    public DeviceHelper getDeviceHelper() {
        return this.deviceHelper;
    }

    public AsyncImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public AppManager getAppManager() {
        return this.appManager;
    }

    /**
     * The preferences file is named after the package and opened in private mode, so every call
     * returns the same store.
     */
    public SharedPreferences getPreferences() {
        return getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        System.out.println("~~~~~~~~~~~~ApplicationHelper.onCreate~~~~~~~~~~~~");
        this.deviceHelper = new DeviceHelper(getApplicationContext());
        this.deviceHelper.isNetworkAvailable();
        this.imageLoader = new AsyncImageLoader(getApplicationContext());
        this.appManager = new AppManager(getPackageManager());
    }
}
