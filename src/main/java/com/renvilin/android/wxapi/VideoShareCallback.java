/*
 * Builds a video share message when the image loader delivers a bitmap. The video URL, title and
 * description go into the message, and the bitmap is shrunk and PNG-encoded as the thumbnail. The
 * request is sent through the activity's wxApi. A refused send or any exception broadcasts a
 * failure, and the activity finishes on every path.
 */
package com.renvilin.android.wxapi;

import android.graphics.Bitmap;

import com.renvilin.common.tools.ImageCallback;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

class VideoShareCallback implements ImageCallback {
	VideoShareCallback(WXEntryActivity11 activity, String videoUrl, String title, String description) {
		this.activity = activity;
		this.videoUrl = videoUrl;
		this.title = title;
		this.description = description;
	}
	
	final WXEntryActivity11 activity;		
	final String videoUrl;		
	final String title;		
	final String description;
	
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imgUrl) {
		try {
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = videoUrl;

			WXMediaMessage mediaMsg = new WXMediaMessage(video);
			mediaMsg.title = title;
			mediaMsg.description = description;
			// Same 32767-byte thumbnail budget as the webpage share; a null bitmap throws inside
			// scaleBitmap, and the catch reports the failure.
			Bitmap thumb = activity.scaleBitmap(bitmap,
					32767);
			mediaMsg.thumbData = activity.bitmapToBytes(thumb, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "video" followed by the current time in milliseconds, which
			// separates this request from web and auth ones.
			req.transaction = activity.generateTransaction("video");
			req.message = mediaMsg;
			// In the WeChat SDK, scene 0 sends to a single chat rather than the timeline.
			req.scene = 0;
			if (!activity.wxApi.sendReq(req)) {
				activity.sendFailureBroadcast();
			}
			// The activity finishes whether or not the send was accepted. Any WeChat response is
			// handled by WXEntryActivity.onResp, not here.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendFailureBroadcast();
			activity.finish();
		}
	}
}
