/*
 * Converts between byte arrays, Bitmaps and Drawables, always encoding as PNG and decoding with
 * BitmapFactory.
 */
package com.renvilin.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    public static Bitmap bytesToBitmap(byte[] data) {
        // An empty array yields null without decoding, and BitmapFactory also returns null for
        // bytes it cannot decode.
        if (data.length != 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        byte[] data = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    public static byte[] drawableToBytes(Drawable d) {
        // Only a BitmapDrawable is accepted; any other Drawable throws ClassCastException.
        return bitmapToBytes(((BitmapDrawable) d).getBitmap());
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static Drawable bytesToDrawable(byte[] data) {
        return bitmapToDrawable(bytesToBitmap(data));
    }
}
