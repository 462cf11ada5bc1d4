package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UMeng analytics agent (not served by any registry). Nothing is sent anywhere:
 * each call is appended to an in-memory log that can be read back.
 */
public class MobclickAgent
{
	private static final List<String> sLog = new ArrayList<String>();

	public static void onResume(Context context)
	{
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId)
	{
		record("event:" + eventId);
	}

	public static void onPageStart(String page)
	{
		record("pageStart:" + page);
	}

	public static void onPageEnd(String page)
	{
		record("pageEnd:" + page);
	}

	public static void onKillProcess(Context context)
	{
		record("kill");
	}

	private static synchronized void record(String entry)
	{
		sLog.add(entry);
	}

	public static synchronized List<String> getLog()
	{
		return new ArrayList<String>(sLog);
	}
}
