package com.renvilin.android.share.tencent_wb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvilin.android.R;
import com.tencent.weibo.sdk.android.api.util.Util;

/**
 * Tencent Weibo sign-in (OAuth2, implicit grant) in a WebView. When the page redirects to
 * redirectUri, the token and account values of its fragment are stored in the SDK's shared
 * persistence, where TencentWeiboShare reads them, and the result is 200. Leaving earlier gives
 * RESULT_CANCELED, which TencentWeiboShare reports as a failed sign-in.
 */
public class Authorize extends Activity {

	private static final String clientId = "YOUR_TENCENT_WEIBO_APP_KEY";
	private static final String redirectUri = "http://www.share-origin.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share_authorize_title);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return url.startsWith(redirectUri) && saveToken(url);
			}
		});
		setContentView(webView);
		webView.loadUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + clientId
				+ "&response_type=token&redirect_uri=" + Uri.encode(redirectUri));
	}

	/** Stores the values of a redirect like redirectUri#access_token=..&expires_in=..&openid=..; false when it has no token. */
	final boolean saveToken(String url) {
		Uri values = Uri.parse(redirectUri + "?" + Uri.parse(url).getEncodedFragment());
		String token = values.getQueryParameter("access_token");
		if (token == null || token.length() == 0) {
			return false;
		}
		Util.saveSharePersistent(this, "ACCESS_TOKEN", token);
		Util.saveSharePersistent(this, "EXPIRES_IN", values.getQueryParameter("expires_in"));
		Util.saveSharePersistent(this, "OPEN_ID", values.getQueryParameter("openid"));
		Util.saveSharePersistent(this, "OPEN_KEY", values.getQueryParameter("openkey"));
		Util.saveSharePersistent(this, "REFRESH_TOKEN", values.getQueryParameter("refresh_token"));
		Util.saveSharePersistent(this, "NAME", values.getQueryParameter("name"));
		Util.saveSharePersistent(this, "NICK", values.getQueryParameter("nick"));
		Util.saveSharePersistent(this, "CLIENT_ID", clientId);
		Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
		setResult(200);
		finish();
		return true;
	}
}
