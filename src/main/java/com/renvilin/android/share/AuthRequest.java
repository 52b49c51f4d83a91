/*
 * Holds the callback, owning Tencent provider and activity of one authorization until the
 * authorization activity reports back.
 */
package com.renvilin.android.share;

import android.app.Activity;

class AuthRequest {
	final TencentWeiboShare owner;
    ShareCallback listener;

	private Activity activity;
	public AuthRequest(TencentWeiboShare owner, ShareCallback listener, Activity activity)
	{
    	this.owner = owner;
		this.listener = listener;
		this.activity = activity;
	}
}
