/*
 * Turns the answer to a Sina upload into a ShareResult for the callback. A response yields code
 * 200, and both an API error and an I/O failure yield 404. Each outcome also prints a line to
 * standard output.
 */
package com.renvilin.android.share;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

class SinaImageShareListener implements RequestListener{
	final SinaWeiboShare owner;
	final ShareCallback listener;
	SinaImageShareListener(SinaWeiboShare owner, ShareCallback listener)
	{
    	this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onComplete(String response) {
	    // Any response counts as success; its body is only printed and never inspected.
	    System.out.println("shareImage.onComplete = "+response);          
    	ShareResult result = new ShareResult();
    	result.putResult(Platform.SINA, 200);
    	listener.onShareResult(result);	    
	}

	@Override
	public void onError(WeiboException e) {
	    System.out.println("----shareImage.onError:"+e.getMessage()+"----Object:"+e);
    	ShareResult result = new ShareResult();
    	result.putResult(Platform.SINA, 404);
    	listener.onShareResult(result);
	}

	@Override
	public void onIOException(IOException e) {
	    System.out.println("----shareImage.onIOException:"+e.getMessage()+"----Object:"+e);
    	ShareResult result = new ShareResult();
    	result.putResult(Platform.SINA, 404);
    	this.listener.onShareResult(result);
	}

}
