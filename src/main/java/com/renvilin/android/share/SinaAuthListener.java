/*
 * Receives the outcome of the Sina Weibo login dialog. On success it saves the token with an
 * absolute expiry through the owner, installs the token on the owner's Weibo instance and reports
 * whether that session is valid. Dialog errors and Weibo exceptions reach the callback as share
 * errors.
 */
package com.renvilin.android.share;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

class SinaAuthListener implements WeiboAuthListener {
    final SinaWeiboShare owner;
    private ShareCallback listener;
    private Context context;
    
    public SinaAuthListener(SinaWeiboShare owner, ShareCallback listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle values) {
    	String token = values.getString("access_token");
        // A missing or non-numeric expires_in throws NumberFormatException here, before anything
        // is saved.
        Long expiresIn = Long.valueOf(values.getString("expires_in")); // 获取token的过期时间
        // Converts seconds-from-now into absolute milliseconds, e.g. expires_in 3600 at time T
        // stores T + 3,600,000.
        expiresIn = System.currentTimeMillis() + expiresIn * 1000;
        
        owner.saveAccessToken(context, token, expiresIn);
        
        // The in-memory token gets the raw seconds string, not the absolute value saved above.
        owner.weibo.accessToken = new Oauth2AccessToken(token, values.getString("expires_in"));
        if(owner.weibo.accessToken.isSessionValid()){
        	listener.onLoginResult(Platform.SINA, true);
        }else{
        	listener.onLoginResult(Platform.SINA, false);
        }
    }

    @Override
    public void onError(WeiboDialogError e) {
    	listener.onShareError(Platform.SINA, e.getMessage());
    }

    @Override
    public void onWeiboException(WeiboException e) {
    	listener.onShareError(Platform.SINA, e.getMessage());
    }

}
