package com.renvilin.common.tools;

import android.graphics.BitmapFactory;

public class BitmapSampler {
    /**
     * Returns the larger of the rounded width and height ratios. For example, 1000x600 against 300
     * by 10000 gives round(3.33) = 3. A reqWidth of 0 gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0) {
            return 1;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth) {
            inSampleSize = Math.round((float) width / reqWidth);
        }
        int widthRatio = inSampleSize;
        int inSampleSize2 = 1;
        if (height > reqHeight) {
            inSampleSize2 = Math.round((float) height / reqHeight);
        }
        int heightRatio = inSampleSize2;
        int inSampleSize3 = heightRatio < widthRatio ? widthRatio : heightRatio;
        return inSampleSize3;
    }
}
