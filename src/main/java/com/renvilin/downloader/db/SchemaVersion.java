/*
 * Static holder for the version an upgrade started from; -1 until set.
 */
package com.renvilin.downloader.db;

//定义一个存放原数据库版本号的类
public class SchemaVersion {
    public static int oldVersion = -1;
}
