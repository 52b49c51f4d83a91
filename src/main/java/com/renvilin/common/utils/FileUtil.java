/*
 * File helpers built around a cache directory on external storage, formed from the storage root
 * plus cachePath. Writes go through saveBytesToDirectory, which first creates the target directory
 * and reports any IOException as false. The URL-keyed methods saveBytesToCache, isCached and
 * deleteCached all name the file by hashKey, so they agree on one file per URL.
 */
package com.renvilin.common.utils;

import android.content.Context;
import android.os.Environment;

import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * This field is public and mutable, and every cache path is built from it at call time, so
	 * changing it redirects later reads and writes.
	 */
	public static String cachePath = "/renvilin/cache/";
	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	public static String getCacheDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + cachePath;
	}

	/** 字节大小格式化 */
	public static String formatSize(long size) {
		// With pattern "#.00", 1536 gives "1.50K" and 0 gives ".00B", because the integer part of
		// a value below one is left out.
		DecimalFormat df = new DecimalFormat("#.00");

		// Each unit step is a factor of 1024, and each value is divided by the unit of the band it
		// falls in.
		if (size < 1024)
			return df.format((double) size) + "B";
		else if (size < 1024 * 1024)
			return df.format((double) size / 1024) + "K";
		else if (size < 1024 * 1024 * 1024)
			return df.format((double) size / (1024 * 1024)) + "M";
		else
			return df.format((double) size / (1024 * 1024 * 1024)) + "G";
	}

	/** 删除指定文件；目录则删除其中的文件，空目录直接删除 */
	public static void deleteFile(File file) {
		// A directory with children has only those children removed on this call. The directory
		// itself is deleted only when listFiles returns null or nothing, so a folder holding one
		// file keeps the folder.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null || files.length == 0)
				file.delete();
			else
				for (int i = 0; i < files.length; i++)
					deleteFile(files[i]);
		}
	}

	/** 如文件目录不存在，创建该目录 */
	public static void createDirectory(String dirPath) {
		File f = new File(dirPath);
		if (!f.exists()) {
			f.mkdirs();
			// The .nomedia marker always goes into the cache directory, not into dirPath, and only
			// when dirPath had to be created.
			createNoMediaFile();
		}
	}

	/** 保存bytes到缓存目录 */
	public static void saveBytes(String fileName, byte[] bytes) {
		saveBytesToDirectory(getCacheDirectory(), fileName, bytes);
	}

	/** 判断指定目录指定文件是否存在 */
	private static boolean fileExists(String dirPath, String fileName) {
		String fullPath = dirPath + fileName;
		File f = new File(fullPath);
		if (f.exists())
			return true;
		else
			return false;
	}

	/** 保存bytes到指定目录 */
	public static boolean saveBytesToDirectory(String dirPath, String fileName, byte[] bytes) {
		try {
			Logger.log("FileUtil", "saveBytesToLocal: try " + fileName);

			FileUtil.createDirectory(dirPath);
			File file = new File(dirPath, fileName);
			// FileOutputStream replaces any existing file of the same name.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.close();
			return true;
		} catch (IOException e) {
			Logger.log("FileUtil", "saveBytesToLocal: error " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/** 获取指定文件的文件大小 */
	public static String getFileSize(String filePath) {
		long fileSize = 0;
		File file = new File(filePath);
		if (file.exists()) {
			// A reported length of zero falls back to the stream's available() count. A missing
			// file is logged and formatted as size 0.
			if (file.length() != 0)
				fileSize = file.length();
			else {
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					fileSize = fis.available();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.log("FileUtil", "file is not exists in " + filePath);
		}
		return formatSize(fileSize);
	}

	/** 创建android Media Scanner不对该目录进行扫描的标志文件 */
	public static void createNoMediaFile() {
		try {
			File file = new File(getCacheDirectory(), ".nomedia");
			if (!file.exists()) {
				// Failure to create the marker is silently ignored.
				file.createNewFile();
			}
		} catch (IOException e) {
		}
	}

	/** 缓存byte数组 */
	public static boolean saveBytesToCache(String url, byte[] bytes) {
		return saveBytesToDirectory(getCacheDirectory(), FileUtil.hashKey(url), bytes);
	}

	/** url md5Url */
	public static String hashKey(String url) {
		// Mapping each URL to its MD5 text gives the file name used by every URL-keyed cache
		// method.
		return Md5Util.md5(url);
	}

	/** 判断该url缓存文件是否存在 */
	public static boolean isCached(String url) {
		String fullPath = getCacheDirectory() + hashKey(url);
		File f = new File(fullPath);
		if (f.exists())
			return true;
		else
			return false;
	}

	/** 缓存目录中fileName是否存在 */
	public static boolean isFileExists(String fileName) {
		return fileExists(getCacheDirectory(), fileName);
	}

	/** 读取文件bytes */
	public static byte[] readBytes(String fullPath) {
		byte[] buffer = new byte[0];
		try {
			FileInputStream fis = new FileInputStream(fullPath);
			// The buffer is sized from available() and filled by a single read. If opening fails,
			// the empty array is returned; if a later step fails, the allocated and possibly
			// unfilled array is returned.
			buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/** 删除指定缓存文件 */
	public static void deleteCached(String url) {
		// deleteFile does nothing for a missing file, since it is neither a file nor a directory.
		File f = new File(getCacheDirectory(), FileUtil.hashKey(url));
		deleteFile(f);
	}
}
