/*
 * Share targets, used to pick a provider and to key ShareResult entries.
 */
package com.renvilin.android.share;

public enum Platform
{
	SINA, TENCENT, QZONE, WEIXIN
}
