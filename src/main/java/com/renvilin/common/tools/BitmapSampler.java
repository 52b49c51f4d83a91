/*
 * Picks a sample size equal to the larger of the rounded width and height ratios; for example,
 * 1000x800 with limits 300 and 10000 gives round(3.33) = 3 and 1, so 3, and a zero width limit
 * gives 1.
 */
package com.renvilin.common.tools;

import android.graphics.BitmapFactory;

public class BitmapSampler {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0) {
            return 1;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int widthRatio = 1;
        if (width > reqWidth) {
            widthRatio = Math.round((float) width / reqWidth);
        }
        int heightRatio = 1;
        if (height > reqHeight) {
            heightRatio = Math.round((float) height / reqHeight);
        }
        return heightRatio < widthRatio ? widthRatio : heightRatio;
    }
}
