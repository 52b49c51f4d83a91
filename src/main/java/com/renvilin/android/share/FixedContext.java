/*
 * Context wrapper that reports the fixed package name com.renvilin.android to one specific caller
 * and the wrapped context's real name to every other caller. It finds that caller by walking the
 * current thread's stack.
 */
package com.renvilin.android.share;

import android.content.Context;
import android.content.ContextWrapper;

public class FixedContext extends ContextWrapper
{

	public FixedContext(Context base)
	{
		super(base);
	}

	@Override
	public String getPackageName()
	{
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		for (int i = 0; i < elements.length; i++)
		{
			String clsName = elements[i].getClassName();
			String mName = elements[i].getMethodName();
			if (clsName.equals("com.umeng.socialize.common.b") && mName.equals("a"))
			{
				return "com.renvilin.android";
			}
		}
		return super.getPackageName();
	}

}
