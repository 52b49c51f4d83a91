/*
 * Keeps the user_game_log preference in step with package installs and removals. The log is a
 * ';'-separated list of pkg:field:state entries. On a matching broadcast the whole string is
 * split, the entries for the affected package are rewritten, the rest are copied unchanged, and
 * the result is committed back. Nothing is written when the log is empty or absent.
 */
package com.renvilin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvilin.common.tools.Logger;

/**
 * 用来处理应用安装与卸载的广播接收器
 */
public class PackageEventReceiver extends BroadcastReceiver
{
	final private static String TAG = PackageEventReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Own package name, used as the name of the SharedPreferences file that holds the log.
		String myPkgName = context.getApplicationInfo().packageName;
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
		}
		// 安装监听
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
		{
			Logger.log(TAG, "install:" + intent.getDataString());
			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(myPkgName, Context.MODE_PRIVATE);
			String gamelog = prefs.getString("user_game_log", "");
			// An empty or absent log means there is nothing to update, so no write happens.
			if (!gamelog.equals(""))
			{
				// 更新下载记录

				String save = "";
				// split drops trailing empty strings, so the ';' that ends each rebuilt entry does
				// not turn into an extra empty entry on the next pass.
				String[] logv = gamelog.split(";");

				for (int i = 0; i < logv.length; i++)
				{
					String[] vo = logv[i].split(":");
					String pname = vo[0];
					String state = vo[2];
					// substring(8) drops the "package:" scheme from the data string. On install,
					// state 0 or 4 becomes 1 and state 2 becomes 3, and states 1 and 3 are left as is.
					// For example, "com.a:x:2;" becomes "com.a:x:3;". A matching entry with any other
					// state is left out of the rebuilt log.
					if (pname.equals(intent.getDataString().substring(8)) && !state.equals("1") && !state.equals("3"))
					{
						if (state.equals("0"))
						{
							save += pname + ":" + vo[1] + ":1;";
						}
						if (state.equals("2"))
						{
							save += pname + ":" + vo[1] + ":3;";
						}
						if (state.equals("4"))
						{
							save += pname + ":" + vo[1] + ":1;";
						}
					}
					else
					{
						// Entries for other packages, and matching entries already in state 1 or
						// 3, are copied back with the ';' that split removed.
						save += logv[i] + ";";
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_game_log", save);
				// commit writes synchronously, so the new log is stored before onReceive returns.
				editor.commit();
				Logger.log(TAG, "Receiver.save update:" + save);
			}
		}

		// 卸载监听
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
		{
			Logger.log(TAG, "uninstall:" + intent.getDataString());
			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(myPkgName, Context.MODE_PRIVATE);
			String gamelog = prefs.getString("user_game_log", "");
			if (!gamelog.equals(""))
			{
				String save = "";
				String[] logv = gamelog.split(";");

				for (int i = 0; i < logv.length; i++)
				{
					String[] vo = logv[i].split(":");
					String pname = vo[0];
					// The data string is "package:" plus the name, e.g. "package:com.a", and
					// substring(8) leaves "com.a".
					if (pname.equals(intent.getDataString().substring(8)))
					{
						// Every entry for the removed package becomes state 4, whatever its state
						// was: "com.a:x:1;" becomes "com.a:x:4;", and the middle field is kept.
						save += pname + ":" + vo[1] + ":4;";
					}
					else
					{
						save += logv[i] + ";";
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_game_log", save);
				editor.commit();
				Logger.log(TAG, "Receiver.save uninstall:" + save);
			}
		}
	}
}
