package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK (not served by any registry). There is no push service here:
 * startWork only records the key it was given, so the app's start-up call runs.
 */
public class PushManager
{
	private static String sApiKey;

	public static void startWork(Context context, int loginType, String apiKey)
	{
		sApiKey = apiKey;
	}
}
