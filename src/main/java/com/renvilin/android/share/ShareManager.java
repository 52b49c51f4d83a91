/*
 * Routes share, login, logout and authorization calls to one of four platform providers, chosen by
 * a Platform value. init creates any missing provider, hands every provider the same lazily built
 * ShareReceiver, registers that receiver with the activity, then prepares each provider. release
 * undoes the registration and calls onDestroy on each provider. init and the two share methods are
 * synchronized on the manager; login, logout, release and the query methods are not.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvilin.common.tools.UiHelper;
import com.renvilin.shareder.R;

/**
 * Owns one provider per platform and one shared ShareReceiver. init must run before the shares,
 * login, handleNewIntent, isPlatformSupported or the dialog logout, because those use the providers
 * without null checks.
 */
public class ShareManager
{

	/**
	 * Builds the receiver on first use so init and release share one instance; it is synchronized
	 * so two threads cannot build two.
	 */
	private synchronized ShareReceiver getShareReceiver()
	{
		if (shareReceiver == null)
			shareReceiver = new ShareReceiver();
		return shareReceiver;
	}

	private ShareReceiver shareReceiver;

	/**
	 * Package-private so ShareDialogListener can reach the providers; they stay null until init.
	 */
	QzoneShare qzoneShare;
	SinaWeiboShare sinaWeiboShare;
	TencentWeiboShare tencentWeiboShare;
	WeixinShareHandler weixinShareHandler;

	public ShareManager()
	{
	}

	/**
	 * Every provider is null-checked, so this can run before init. Each non-null provider receives
	 * every result, and the booleans they return are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (qzoneShare != null)
			qzoneShare.onActivityResult(requestCode, resultCode, data);
		if (sinaWeiboShare != null)
			sinaWeiboShare.onActivityResult(requestCode, resultCode, data);
		if (tencentWeiboShare != null)
			tencentWeiboShare.onActivityResult(requestCode, resultCode, data);
		if (weixinShareHandler != null)
			weixinShareHandler.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * setReceiver runs before register and prepare. A second call reuses the existing providers
	 * and receiver but runs register and every prepare again.
	 */
	public synchronized void init(Activity activity)
	{
		initProviders();
		ShareReceiver shareReceiver = getShareReceiver();
		qzoneShare.setReceiver(shareReceiver);
		sinaWeiboShare.setReceiver(shareReceiver);
		tencentWeiboShare.setReceiver(shareReceiver);
		weixinShareHandler.setReceiver(shareReceiver);
		shareReceiver.register(activity);

		qzoneShare.prepare(activity);
		sinaWeiboShare.prepare(activity);
		tencentWeiboShare.prepare(activity);
		weixinShareHandler.prepare(activity);

	}

	/**
	 * Only fills null slots, so a repeated init reuses the existing provider objects.
	 */
	private void initProviders()
	{
		if (qzoneShare == null)
			qzoneShare = new QzoneShare();
		if (sinaWeiboShare == null)
			sinaWeiboShare = new SinaWeiboShare();
		if (tencentWeiboShare == null)
			tencentWeiboShare = new TencentWeiboShare();
		if (weixinShareHandler == null)
			weixinShareHandler = new WeixinShareHandler();
	}

	public synchronized void shareWithDownloadUrl(final Activity activity, final String title,
		final String description_text, final String content, final String url, final String imgUrl,
		final ShareCallback listener, Platform... platforms)
	{
		// Only platforms[0] is used. Further platforms are ignored, and an empty array throws
		// ArrayIndexOutOfBoundsException. The game_share_host string resource goes in as the sixth
		// argument.
		if (platforms[0] == Platform.QZONE)
			qzoneShare.shareStatus(activity, title, description_text, content,
				url, activity.getString(R.string.game_share_host), imgUrl, listener);
		else if (platforms[0] == Platform.SINA)
			sinaWeiboShare.shareStatus(activity, title, description_text, content,
				url, activity.getString(R.string.game_share_host), imgUrl, listener);
		else if (platforms[0] == Platform.TENCENT)
			tencentWeiboShare.shareStatus(activity, title, description_text,
				content, url, activity.getString(R.string.game_share_host), imgUrl, listener);
		else if (platforms[0] == Platform.WEIXIN)
			weixinShareHandler.shareStatus(activity, title, description_text, content, url,
				activity.getString(R.string.game_share_host), imgUrl, listener);

	}

	public synchronized void shareWithPageUrl(final Activity activity, final String title,
		final String description_text, final String content, final String url, final String videoUrl,
		final String imgUrl, final String duration, final ShareCallback listener,
		Platform... platforms)
	{
		// Same single-platform dispatch as shareWithDownloadUrl; arguments go to
		// shareStatusWithPic by position.
		if (platforms[0] == Platform.QZONE)
			qzoneShare.shareStatusWithPic(activity, title, description_text, content,
				videoUrl, url, imgUrl, duration, listener);
		else if (platforms[0] == Platform.SINA)
			sinaWeiboShare.shareStatusWithPic(activity, title, description_text, content,
				videoUrl, url, imgUrl, duration, listener);
		else if (platforms[0] == Platform.TENCENT)
			tencentWeiboShare.shareStatusWithPic(activity, title, description_text, content,
				videoUrl, url, imgUrl, duration, listener);
		else if (platforms[0] == Platform.WEIXIN)
			weixinShareHandler.shareStatusWithPic(activity, title, description_text, content,
				videoUrl, url, imgUrl, duration, listener);
	}

	public void logout(Context context, Platform platform, ShareCallback listener)
	{
		// Only shows a confirmation dialog; the provider's logout runs from
		// ShareDialogListener.onClick.
		UiHelper.showAlertDialog(context, context.getString(R.string.dialog_confirm),
			context.getString(R.string.game_share_deleteauth),
			context.getString(R.string.game_share_confirm),
			context.getString(R.string.dialog_cancel), new ShareDialogListener(this, platform,
				context, listener));
	}

	public void login(Context context, Platform platform, ShareCallback listener, Activity activity)
	{
		// A null or unmatched platform starts no login.
		if (platform == Platform.QZONE)
			qzoneShare.authorize(activity, listener);
		else if (platform == Platform.SINA)
			sinaWeiboShare.authorize(activity, listener);
		else if (platform == Platform.TENCENT)
			tencentWeiboShare.authorize(activity, listener);
		else if (platform == Platform.WEIXIN)
			weixinShareHandler.authorize(activity, listener);
	}

	public void handleNewIntent(Intent i, Activity activity)
	{
		// Every provider gets the intent; QzoneShare's handleIntent does nothing with it.
		qzoneShare.handleIntent(i, activity);
		sinaWeiboShare.handleIntent(i, activity);
		tencentWeiboShare.handleIntent(i, activity);
		weixinShareHandler.handleIntent(i, activity);
	}

	public boolean isPlatformSupported(Context context, Platform platform)
	{
		boolean authorized = false;
		// Reports stored login state through each provider's isAuthorized; a null platform gives
		// false.
		if (platform == Platform.QZONE)
			authorized = qzoneShare.isAuthorized(context);
		else if (platform == Platform.SINA)
			authorized = sinaWeiboShare.isAuthorized(context);
		else if (platform == Platform.TENCENT)
			authorized = tencentWeiboShare.isAuthorized(context);
		else if (platform == Platform.WEIXIN)
			authorized = weixinShareHandler.isAuthorized(context);
		return authorized;
	}

	public void release(Activity activity)
	{
		// getShareReceiver builds a receiver if none exists, and unregistering one that was never
		// registered is caught inside ShareReceiver.unregister. The provider calls after it still
		// need init to have run.
		getShareReceiver().unregister(activity);
		qzoneShare.onDestroy(activity);
		sinaWeiboShare.onDestroy(activity);
		tencentWeiboShare.onDestroy(activity);
		weixinShareHandler.onDestroy(activity);
	}
}
