/*
 * Plain result holder filled by ApkSearchUtils.parseApkInfo for one APK archive.
 */
package com.renvilin.downloader.support;

public class ApkInfo {
    public String filePath;
    public String packageName;
    public String versionName;
    public int versionCode;
    /**
     * 1 没安装 <br/>
     * 2 需要安装更新版本 <br/>
     * 0 已经安装，可以卸载该应用
     */
    public int installStatus;
}
