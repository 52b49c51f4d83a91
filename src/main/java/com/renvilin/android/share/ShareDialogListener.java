/*
 * Click handler for the logout confirmation dialog that ShareManager.logout shows. It calls the
 * chosen platform provider's logout with the stored context and callback.
 */
package com.renvilin.android.share;

import android.content.Context;
import android.content.DialogInterface;

class ShareDialogListener implements DialogInterface.OnClickListener
{

	final ShareManager shareManager;
	final Platform platform;
	final Context context;
	final ShareCallback callback;

	ShareDialogListener(ShareManager shareManager, Platform platform, Context context, ShareCallback callback)
	{
		this.shareManager = shareManager;
		this.platform = platform;
		this.context = context;
		this.callback = callback;
	}

	/**
	 * which is not checked, so any button routed here logs out. A null platform matches no branch
	 * and does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (platform == Platform.QZONE)
			shareManager.qzoneShare.logout(context, callback);
		else if (platform == Platform.SINA)
			shareManager.sinaWeiboShare.logout(context, callback);
		else if (platform == Platform.TENCENT)
			shareManager.tencentWeiboShare.logout(context, callback);
		else if (platform == Platform.WEIXIN)
			shareManager.weixinShareHandler.logout(context, callback);
	}
}
