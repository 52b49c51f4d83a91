/*
 * Fills a 200 by 200 bitmap with random opaque pixels, which compress poorly. The bitmap then goes
 * through the share activity's scaleBitmap and bitmapToBytes, and the result must be at most 32768
 * bytes. Native graphics mode makes the pixels and the compression real.
 */
package com.renvilin.android.wxapi;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The thumbnail a WeChat share sends must stay within the 32 KB WeChat takes, also for a photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WeChatThumbnailTest {

	@Test
	public void photoThumbnailStaysWithinWeChatsLimit() {
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		// Seed 1 gives the same noise on every run.
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				photo.setPixel(x, y, 0xff000000 | random.nextInt());
		WXEntryActivity11 activity = Robolectric.buildActivity(WXEntryActivity11.class).get();
		byte[] thumb = activity.bitmapToBytes(activity.scaleBitmap(photo, 32767), false);
		assertTrue(thumb.length + " bytes", thumb.length <= 32 * 1024);
	}
}
