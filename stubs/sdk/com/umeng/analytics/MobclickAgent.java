package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the UMeng analytics agent (not served by any registry). There is no analytics
 * service here, so the calls send nothing.
 */
public class MobclickAgent
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}

	public static void onEvent(Context context, String eventId)
	{
	}

	public static void onPageStart(String page)
	{
	}

	public static void onPageEnd(String page)
	{
	}

	public static void onKillProcess(Context context)
	{
	}
}
