/*
 * Shows a short toast with the given text in the given context.
 */
package com.fenvinor.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtil
{
	public static void showToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
