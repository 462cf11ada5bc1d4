/*
 * Sends info and error messages to the Android log under one fixed tag.
 */
package com.fenvinor.app.utils;

import android.util.Log;

/**
 * Logs under one app tag.
 */
public class LogUtils
{
	private static final String TAG = "fenvinor";

	public static void i(String msg)
	{
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}
}
