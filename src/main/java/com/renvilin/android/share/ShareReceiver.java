/*
 * One ShareReceiver is handed to all providers through setReceiver and registered on an activity
 * by ShareManager.init. It reacts only to actionType 1, reading shareResultCode (default 0) and
 * errCode from the broadcast.
 */
package com.renvilin.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the com.renvilin.shareder.WeixinReceive broadcast and passes share results to one
 * listener.
 */
public class ShareReceiver extends BroadcastReceiver
{

	private ShareReceiverListener listener;

	/**
	 * Carries the same action string that register filters on, so a broadcast built from it
	 * matches a registered receiver.
	 */
	public static Intent createIntent()
	{
		return new Intent("com.renvilin.shareder.WeixinReceive");
	}

	public ShareReceiver()
	{

	}

	public void register(Context context)
	{
		// Any registration failure is swallowed, leaving the receiver unregistered without notice.
		try
		{
			IntentFilter filter = new IntentFilter("com.renvilin.shareder.WeixinReceive");
			context.registerReceiver(this, filter);
			System.out.println("注册");

		}
		catch (Exception e)
		{

		}
	}

	public void setListener(ShareReceiverListener listener)
	{
		this.listener = listener;
	}

	public void unregister(Context context)
	{

		// Unregistering twice, or before register, is caught here and only logged.
		try
		{
			context.unregisterReceiver(this);
		}
		catch (Exception e)
		{
			System.out.println("*****注销出错");
		}
		System.out.println("注销");

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// A broadcast without actionType reads as 0 and falls to default, so it is ignored.
		switch (intent.getIntExtra("actionType", 0))
		{

		case 1:
			// With no listener set, the result is dropped.
			if (listener != null)
			{
				int shareResultCode = intent.getIntExtra("shareResultCode", 0);
				String errCode = intent.getStringExtra("errCode");
				listener.onShareResult(shareResultCode, errCode);
			}
			break;
		default:
			break;
		}
	}
}
