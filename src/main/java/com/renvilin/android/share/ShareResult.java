/*
 * Per-Platform integer result codes; the map is created on the first put.
 */
package com.renvilin.android.share;

import java.util.HashMap;

public class ShareResult
{

	private HashMap<Platform, Integer> resultMap;

	public ShareResult()
	{
	}

	public Integer getResult(Platform platform)
	{
		// A missing map, a missing entry or a stored null all read as -102. For example, after
		// putResult(QZONE, 200), getResult(QZONE) is 200 and getResult(SINA) is -102.
		if (resultMap == null)
			return -102;
		if (resultMap.get(platform) == null)
			return -102;
		else
			return resultMap.get(platform);
	}

	public void putResult(Platform platform, Integer errorCode)
	{
		if (resultMap == null)
		{
			resultMap = new HashMap<Platform, Integer>();
		}
		resultMap.put(platform, errorCode);
	}

}
