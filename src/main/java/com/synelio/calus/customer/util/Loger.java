/*
 * Sends debug and info messages to Android's log only while the package-visible static flag show
 * is true, so setting it false silences both.
 */
package com.synelio.calus.customer.util;

import android.util.Log;

public class Loger
{
	static boolean show = true;
	public static void d(String tag, String message)
	{
		if (show)
		{Log.d(tag,message);
			}
	}
	public static void i(String tag, String message)
	{
		if (show)
			{Log.i(tag, message);
				}
	}
}
