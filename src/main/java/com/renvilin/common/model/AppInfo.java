/*
 * Mutable record describing one installed package, filled field by field by AppManager.getAppInfo;
 * the defaults hold until a field is set, and toString prints every field except iconPath.
 */
package com.renvilin.common.model;

public class AppInfo {
    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public String iconPath = null;
    public String sourceDir = "";
    public String size = "0M";
    public String flags = "default";

    @Override
    public String toString() {
        return "AppName:" + this.appName + " Package:" + this.packageName + " versionName:" + this.versionName + " versionCode:" + this.versionCode + " sourceDir:" + this.sourceDir + " size:" + this.size + " flags:" + this.flags;
    }
}
