/*
 * Sina Weibo provider built around one Weibo instance. The login listener sets its accessToken,
 * isAuthorized reloads the token from shared preferences and logout clears it. The token and its
 * absolute expiry in milliseconds are kept under two keys in one preferences file; saveAccessToken
 * writes them after login and logout removes them. Both share methods post through StatusesAPI
 * with the current token, first reloading it from preferences when none is in memory, and pass the
 * outcome to a request listener that turns it into a ShareResult.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

public class SinaWeiboShare implements ShareProvider {
    private final String accessTokenKey = "userAccessTocken";
    private final String expiresInKey = "userExpiresin";
    private final String preferencesName = "shareAuthInfo_weibo";
	/**
	 * Several methods create this when it is null, but both share methods read it without that
	 * check, so prepare or one of those methods must run first.
	 */
	Weibo weibo;
    
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_APPEND);
    }

    private void initWeibo(Activity activity) {
    	weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html");
	}

	@Override
    public void prepare(Activity activity) {
		initWeibo(activity);
	}

	@Override
	public void authorize(Activity activity, ShareCallback listener) {
		if (weibo == null)
		{
	    	weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html");
		}
        weibo.startAuthDialog(activity, new SinaAuthListener(this, listener, activity));
	}

	@Override
	public void shareStatus(Activity activity,String title, String linkUrl, String summary, String description,
			String iamgeUrl, String desinfo, ShareCallback listener) {
		// When no token is in memory, isAuthorized loads the stored one; its return value is not
		// checked, so the upload goes ahead with whatever token that sets.
		if (weibo.accessToken == null)
		{
	        isAuthorized(activity);
		}
    	new StatusesAPI(weibo.accessToken).uploadUrlText(description, desinfo, "", "",
    			new SinaImageShareListener(this, listener));	
	}

	@Override
	public void shareStatusWithPic(Activity activity,String title,String content, String url, String imageUrl,
			String reviewShareLink, String reviewContent, String imgReviewUrl, ShareCallback listener) {
		if (weibo.accessToken == null)
		{
	        isAuthorized(activity);
		}
    	// The image URL is appended to the text itself, so content "Look: " and imageUrl "img.jpg"
    	// are sent as "Look: img.jpg".
    	new StatusesAPI(weibo.accessToken).uploadUrlText(content+imageUrl, reviewContent, "", "",
    			new SinaTextShareListener(this, listener));	
	}

	@SuppressWarnings("unused")
	@Override	
	public void logout(Context context, ShareCallback listener) {
    	if (weibo == null)
    	{
        	weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html");
    	}
    	// Clears the memory token, then both stored keys, so a later isAuthorized finds an empty
    	// token and expiry 0.
    	weibo.accessToken = null;
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
        editor.remove(accessTokenKey); 
        editor.remove(expiresInKey);
        editor.commit();
        // A null listener is allowed, and then logout only clears state.
        if (listener != null) listener.onLoginResult(Platform.SINA, false);
	}

    protected void saveAccessToken(Context context, String token, long expiresSinceEpoch)
    {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(accessTokenKey, token); 
        editor.putLong(expiresInKey, expiresSinceEpoch);
        editor.commit();    	
    }
	@Override
	public void handleIntent(Intent shareIntent, Activity activity) {
		
	}

    @Override
    public void setReceiver(ShareReceiver receiver){

    }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	@Override
	public boolean isAuthorized(Context context) {
		if (weibo == null)
		{
	    	weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html");
		}
		// With nothing stored, the token is empty and the expiry is 0, so the seconds passed below
		// are negative.
		SharedPreferences pref = getPreferences(context);
		String token = pref.getString(accessTokenKey, "");
		Long expiresIn = pref.getLong(expiresInKey, 0L);
		// Replaces any in-memory token with the stored one on every call; the stored absolute time
		// in ms is handed over as the seconds still left.
		weibo.accessToken = new Oauth2AccessToken(token, String.valueOf((expiresIn - System.currentTimeMillis()) / 1000));
		return weibo.accessToken.isSessionValid();
	}

    @Override
    public void onDestroy(Activity activity) {
    }
}
