/*
 * Implements WebViewListener with three empty methods, so scroll, page-start and page-finish
 * events from the web view cause no action.
 */
package com.renvilin.android.gamedetail;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.renvilin.common.widget.WebViewListener;

class EmptyWebViewListener implements WebViewListener {
    final GameOverviewFragment host;

    EmptyWebViewListener(GameOverviewFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
