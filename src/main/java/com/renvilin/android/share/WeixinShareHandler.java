/*
 * WeChat provider in which authorization and both kinds of share start WXEntryActivity with an
 * action extra, 1 for authorization and 3 for sharing, with the share fields passed as string
 * extras. Each of these calls stores its callback in listener first. The result comes back later
 * through the WeixinResultAdapter that setReceiver registers on a ShareReceiver, which reads that
 * field. isAuthorized only checks that the WeChat app is installed and supports the API.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvilin.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareHandler implements ShareProvider {
	/**
	 * Each authorize or share call overwrites this field, so only the latest caller gets the
	 * answer.
	 */
	ShareCallback listener;
	public WeixinShareHandler() {
		
	}

	@Override
	public void prepare(Activity activity) {

	}
	
	@Override
	public void authorize(Activity activity, ShareCallback listener) {
        // Stored so WeixinResultAdapter delivers the answer to this caller.
        this.listener = listener;
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("action", 1);
        activity.startActivity(intent);
	}	

	@Override
	public void shareStatus(Activity activity,String linkTitle, String siteUrl,
		String linkDescription, String title, String desInfo, String imagePath, 
		ShareCallback listener) 
	{
		this.listener = listener;
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("action", 3);
        // Extras are filled by position: the fourth text argument becomes content, the first
        // becomes title and the second becomes webUrl.
        intent.putExtra("content", title);
        intent.putExtra("title", linkTitle);
        intent.putExtra("webUrl", siteUrl);
        intent.putExtra("imgUrl", imagePath);
        intent.putExtra("videoUrl", "");
        intent.putExtra("description", linkDescription);

        activity.startActivity(intent);	
	}	
	//音视频分享
	@Override
	public void shareStatusWithPic(Activity activity,	String title, String linkUrl, String description, String videoPath,
		 String desInfo, String imagePath,  String mediaType, ShareCallback listener) {
		this.listener = listener;
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("action", 3);
        intent.putExtra("content", linkUrl);
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imagePath);
        // Here videoPath fills videoUrl and mediaType is sent as videoTitle, and no webUrl extra
        // is set.
        intent.putExtra("videoUrl", videoPath);
        intent.putExtra("videoTitle",mediaType);
        intent.putExtra("description", description);
        activity.startActivity(intent);			
	}

	@Override
	public void logout(Context context, ShareCallback listener) {

	}

	@Override
	public void handleIntent(Intent shareIntent, Activity activity) {
	}

    @Override
    public void setReceiver(ShareReceiver receiver){
    	receiver.setListener(new WeixinResultAdapter(this));
    }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}	

	@Override
	public boolean isAuthorized(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		
		// A null api or a missing app gives false without asking about API support.
		if (api != null && api.isWXAppInstalled())
		{
			return api.isWXAppSupportAPI();
		}
		else
		{
			return false;
		}
	}

    @Override
    public void onDestroy(Activity activity) {
    }
}
