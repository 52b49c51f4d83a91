/*
 * Performs the actual WeChat sends that WXEntryActivity forwards. On create and on each restart it
 * reads the "action" extra. Action 1 sends an auth request. Action 3 loads the image URL
 * asynchronously and hands the bitmap to a webpage or video share callback. Those callbacks use
 * this activity's package-private helpers to scale and encode the thumbnail, build a transaction
 * id, reach wxApi and broadcast failures. initWxApi recreates wxApi before each send path.
 */
package com.renvilin.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import com.renvilin.android.share.ShareReceiver;
import com.renvilin.common.tools.AsyncImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity11 extends Activity   {

	/**
	 * Package-private so the share callbacks can call sendReq. It stays null until onCreate runs
	 * initWxApi.
	 */
	IWXAPI wxApi;

	Bitmap scaleBitmap(Bitmap src, int max_len) {
		int width = src.getWidth();
		int height = src.getHeight();

		// Estimates thumbnail bytes at four per pixel, the most a full-quality PNG of a photo takes,
		// then scales each side by the square root so the area falls to about 94% of max_len. For
		// example, 200x200 with 32767 gives 160000 bytes, a ratio of 0.193 and s of 0.44, so the
		// result is about 88x88. Images already under budget are enlarged.
		double size = src.getWidth() * src.getHeight() * 4;
		double scalor = max_len * 0.94 / size;

		float s = (float) Math.pow(scalor, 0.5);

		Matrix matrix = new Matrix();
		matrix.postScale(s, s); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
	}

	private AsyncImageLoader imageLoader;
	/**
	 * Passed as the timeout argument to every loadImage call.
	 */
	private final int loadTimeout = 500;
	
	private AsyncImageLoader getImageLoader(){
		// Created lazily on first use and reused for later loads.
		if(imageLoader == null){
			imageLoader = new AsyncImageLoader(this);
		}
		return imageLoader;
	}
	/**
	 * 为了识别不同的回调
	 */
	final String generateTransaction(String itemId) {
		String transaction = null;
		// A null id gives just the millisecond time; otherwise the id is prefixed, as in "web"
		// followed by the time.
		if (itemId == null) {
			transaction = String.valueOf(System.currentTimeMillis());
		} else {
			transaction = itemId + System.currentTimeMillis();
		}
		return transaction;
	}

	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID");
	}
	
	private void shareWithImage(final String title, String webUrl,
			final String videoTitle, String content,
			final String description, String imgUrl, String videoUrl) {
		
		initWxApi();
		// The webpage path ignores videoTitle and videoUrl, and the video path ignores title and
		// webUrl.
		if (videoUrl == null || videoUrl.length() == 0) {
			getImageLoader().loadImage(imgUrl,
					new WebpageShareCallback(this, webUrl, title, description),
					loadTimeout);			
		} else {
			getImageLoader().loadImage(imgUrl,
					new VideoShareCallback(this, videoUrl, videoTitle, description),
					loadTimeout);
		}
	}

	byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output size.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Both callbacks pass false, so the scaled bitmap is left for the caller.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int MAX_LEN = 32 * 1024;
		System.out.println("****bmpToByteArray---len:" + (result.length)
				+ "******MAX_LEN:" + MAX_LEN);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.setLevel(0, true);
		
		initWxApi();
		handleIntent();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The intent is unchanged on restart, so returning to this activity repeats the same auth
		// request or share.
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		int actionType = intent.getIntExtra("action", -1);
		// A missing action (-1) or any value other than 1 or 3 does nothing and leaves the
		// activity open.
		switch (actionType) {
		case 1:
			sendAuthRequest();
			break;
		case 3:
			String content = intent.getStringExtra("content");
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("webUrl");
			String imgUrl = intent.getStringExtra("imgUrl");
			String videoUrl = intent.getStringExtra("videoUrl");
			String videoTitle = intent.getStringExtra("videoTitle");
			String description = intent.getStringExtra("description");
			
			shareWithImage(title, url, videoTitle, content, description, imgUrl, videoUrl);
			break;
		}
	}

	private void sendAuthRequest() {
		initWxApi();

	    final SendAuth.Req req = new SendAuth.Req();
	    req.scope = "post_timeline";
	    req.state = "none";
	    req.transaction = this.generateTransaction(null);
	    // The send result is only printed. The activity finishes either way, and no failure
	    // broadcast is sent for auth.
	    boolean isSended = wxApi.sendReq(req);
	    System.out.println("*********isSended:" + isSended);
		finish();
	}

	/**
	 * Uses code -3, the same code ShareTimeoutTask uses for a timeout. Only the errCode text tells
	 * the two apart.
	 */
	final void sendFailureBroadcast() {
		Intent result = ShareReceiver.createIntent();
        result.putExtra("actionType", 1);
        result.putExtra("shareResultCode", -3);
        result.putExtra("errCode", "请求微信失败！");
        sendBroadcast(result);
	}	
}
