package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK (not served by any registry): only the member the app calls.
 * It keeps the context it is started with, as the SDK's later calls would.
 */
public class FrontiaApplication
{
	private static Context sContext;

	public static void initFrontiaApplication(Context context)
	{
		sContext = context;
	}
}
