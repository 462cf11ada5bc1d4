package com.fenvinor.app.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a touch lands outside the focused text field.
 */
public class HideSoftInput
{
	/**
	 * True when the focused view is an EditText and the touch is outside it.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	public static void hideSoftInput(IBinder token, Context context)
	{
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null)
			{
				im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
