package com.renvilin.common.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Scroll and page-load events of a ScrollWebView.
 */
public interface WebViewListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);

	void onPageFinished(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);
}
