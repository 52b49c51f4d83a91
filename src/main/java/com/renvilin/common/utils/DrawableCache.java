/*
 * Converts a drawable to bytes with BitmapUtil, writes them into FileUtil's cache directory under
 * fileName, and returns that full path whether or not the write succeeded.
 */
package com.renvilin.common.utils;

import android.graphics.drawable.Drawable;

import com.renvilin.common.tools.BitmapUtil;

/**
 * Drawable转换为bytes保存缓存，并返回缓存路径
 */
public class DrawableCache {

	public static String saveDrawable(String fileName, Drawable drawable) {
		FileUtil.saveBytes(fileName, BitmapUtil.drawableToBytes(drawable));
		return FileUtil.getCacheDirectory() + fileName;
	}

}
