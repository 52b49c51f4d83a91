/*
 * Forwards every scroll position change, after the WebView's own handling, to at most one listener
 * set through setOnCustomScroolChangeListener; the page-load methods of WebViewListener are not
 * called here.
 */
package com.renvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll changes to a WebViewListener.
 */
public class ScrollWebView extends WebView {
	private WebViewListener listener;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(WebViewListener l) {
		listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
