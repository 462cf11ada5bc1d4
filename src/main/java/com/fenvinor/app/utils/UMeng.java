package com.fenvinor.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Static wrapper around the UMeng analytics agent.
 */
public class UMeng
{
	// Start time of the page being timed, set by the screens
	public static String umeng_begintime;

	public static void OnResumeMethod(Context context)
	{
		MobclickAgent.onResume(context);
	}

	public static void OnPauseMethod(Context context)
	{
		MobclickAgent.onPause(context);
	}

	public static void CustomEvent(Context context, String eventId)
	{
		MobclickAgent.onEvent(context, eventId);
	}

	public static void OnKillProcess(Context context)
	{
		MobclickAgent.onKillProcess(context);
	}

	public static void OnPageStart(String page)
	{
		MobclickAgent.onPageStart(page);
	}

	public static void OnPageEnd(String page)
	{
		MobclickAgent.onPageEnd(page);
	}
}
