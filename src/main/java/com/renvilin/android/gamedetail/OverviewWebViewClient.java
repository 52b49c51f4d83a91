package com.renvilin.android.gamedetail;

import android.webkit.WebViewClient;

/**
 * Web view client of the overview description: links open inside the description view.
 */
class OverviewWebViewClient extends WebViewClient {
	final GameOverviewFragment host;

	OverviewWebViewClient(GameOverviewFragment host) {
		this.host = host;
	}
}
