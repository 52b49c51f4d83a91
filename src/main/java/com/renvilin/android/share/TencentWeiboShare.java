/*
 * Tencent Weibo provider in which login runs in a separate Authorize activity whose result returns
 * through onActivityResult. The token stored in the SDK's shared persistence is read back by
 * ensureWeiboApi to build the WeiboAPI client. Each share rebuilds that client, checks expiry, and
 * then either reports an error or posts through reAddWeibo with a callback that turns the answer
 * into a ShareResult. authRequest carries the caller's callback from authorize to
 * onActivityResult.
 */
package com.renvilin.android.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvilin.android.share.tencent_wb.Authorize;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;

public class TencentWeiboShare implements ShareProvider {
    private final int authorizeRequestCode=1;
    private final String openIdKey="OPEN_ID";
    private final String accessTokenKey = "ACCESS_TOKEN";
    private final String expiresInKey="EXPIRES_IN";
    private final String refreshTokenKey="REFRESH_TOKEN";
    private final String nameKey="NAME";
    private final String nickKey="NICK";
    private final String clientIdKey = "CLIENT_ID";
    private final String authorizeTimeKey="AUTHORIZETIME";
    private final String openKeyKey="OPEN_KEY";
    private WeiboAPI weiboApi;

    /**
     * Only the latest authorize call is kept; a second call before the result arrives replaces the
     * first listener.
     */
    private AuthRequest authRequest;


	@SuppressLint("NewApi")
    private boolean isAccessTokenExpired(Context context)
    {
    	String token = Util.getSharePersistent(context, accessTokenKey);
    	// Expired is the default. It becomes false only when a non-empty token is stored, weiboApi
    	// exists and the SDK reports no expiry; an exception keeps it true.
    	boolean isExpired = true;
    	if (token != null && !token.isEmpty())
    	{
    		if (weiboApi != null)
    		{
    			try {
					isExpired = weiboApi.isAuthorizeExpired(context);
				} catch (Exception e) {
					// on failure the token is treated as expired
				}
    		}
    	}
    	return isExpired;
    }
    
	/**
	 * Creates weiboApi from the stored token, so a token stored by a later login replaces the old
	 * one. With no or empty token it stays as it was, possibly null.
	 */
	@SuppressLint("NewApi")
	private void ensureWeiboApi(Context context)
    {
    	String token = Util.getSharePersistent(context, accessTokenKey);
    	if (token == null || token.isEmpty()) return;
    	
		com.tencent.weibo.sdk.android.model.AccountModel account=new AccountModel(token);
        weiboApi= new WeiboAPI(account);    		
    }
    
	@Override
	public void prepare(Activity activity) {
		ensureWeiboApi(activity);
	}

	@Override
	public void authorize(Activity activity, ShareCallback listener) {
        authRequest = new AuthRequest(this, listener, activity);

		activity.startActivityForResult(new Intent(activity,Authorize.class), authorizeRequestCode);
	}

	@Override
	public void shareStatus(Activity activity,String title, String linkUrl, String summary, String description,
			String iamgeUrl, String desinfo, ShareCallback listener) {
		ensureWeiboApi(activity);
    	if (isAccessTokenExpired(activity))
    	{
    		// This branch is also taken when no token is stored, since the expiry check then
    		// returns true.
    		listener.onShareError(Platform.TENCENT, "The Authorizion is expired!");
    	}
    	else
    	{
    		weiboApi.reAddWeibo(activity,description, iamgeUrl, null, null, null, null, new TencentWeiboCallback(this, listener, activity), null, 4);
    	}
	}

	@Override
	public void shareStatusWithPic(Activity activity,String title,String content, String url, String imageUrl,
			String reviewShareLink, String reviewContent, String imgReviewUrl, ShareCallback listener) {
    	ensureWeiboApi(activity);
    	if (isAccessTokenExpired(activity))
    	{
    		listener.onShareError(Platform.TENCENT, "The Authorizion is expired!");
    	}
    	else
    	{
    		// Unlike shareStatus, this post uses the certificate callback and passes reviewContent
    		// and imageUrl as the second and third values.
    		weiboApi.reAddWeibo(activity,content, reviewContent, imageUrl, null, null, null, new TencentWeiboCertCallback(this, listener, activity), null, 4);
    	}
	}

	@Override
	public void logout(Context context, ShareCallback listener) {
		// If this removes the stored token, isAuthorized then returns false even though weiboApi
		// keeps its old client, because the expiry check reads the stored token.
		Util.clearSharePersistent(context);
		if (listener != null) listener.onLoginResult(Platform.TENCENT, false);
	}
	@Override
	public void handleIntent(Intent shareIntent, Activity activity) {

	}

    @Override
    public void setReceiver(ShareReceiver receiver){

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == authorizeRequestCode)
		{
			if (authRequest != null && authRequest.listener != null)
			{
	            // A result code of 200 means login succeeded; any other code, including a cancel,
	            // reports failure.
	            if(resultCode == 200){
	            	authRequest.listener.onLoginResult(Platform.TENCENT, true);
	      	}//登陆失败
	            else {
	            	authRequest.listener.onLoginResult(Platform.TENCENT, false);
	            }
			}
		}
		
		return true;
	}

	@Override
	public boolean isAuthorized(Context context) {
		ensureWeiboApi(context);
		// If no token was ever stored, weiboApi is still null and this returns false.
		if (weiboApi != null) {
			return !isAccessTokenExpired(context);
		}
		
		return false;
	}

    @Override
    public void onDestroy(Activity activity) {
    }

}
