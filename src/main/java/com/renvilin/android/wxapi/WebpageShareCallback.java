/*
 * Builds a webpage share message when the image loader delivers the thumbnail bitmap. The URL,
 * title and description go into a WXWebpageObject message, the bitmap is scaled and PNG-encoded,
 * and the request is sent with the transaction prefix "web". A refused send or any exception
 * broadcasts a failure through the activity, and the activity finishes on every path.
 */
package com.renvilin.android.wxapi;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

class WebpageShareCallback implements ImageCallback {
	WebpageShareCallback(WXEntryActivity11 activity, String url, String title, String description) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.description = description;
	}
	
	final WXEntryActivity11 activity;
	final String url;
	final String title;
	final String description;

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imgUrl) {
		try {			
			WXWebpageObject mediaObj = new WXWebpageObject();
			mediaObj.webpageUrl = url;
			WXMediaMessage mediaMsg = new WXMediaMessage(mediaObj);
			mediaMsg.title = title;
			mediaMsg.description = description;
			// 32767 is the byte budget passed to scaleBitmap; a null bitmap throws there and ends
			// in the catch, which reports the failure.
			Bitmap thumb = activity.scaleBitmap(bitmap, 32767);
			mediaMsg.thumbData = activity.bitmapToBytes(thumb, false);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = activity.generateTransaction("web");
			req.message = mediaMsg;
			// In the WeChat SDK, scene 0 sends to a single chat rather than the timeline.
			req.scene = 0;
			if (!activity.wxApi.sendReq(req)) {
				activity.sendFailureBroadcast();
			}
			// The activity finishes even after a refused send, once the failure broadcast has gone
			// out.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendFailureBroadcast();
			activity.finish();
		}
	}
}
