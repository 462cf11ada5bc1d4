package com.fenvinor.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvinor.app.R;

/**
 * Sets up the upload chooser popup: focusable, dismissed by back or an outside touch, slides in.
 */
public class PopWindowUtils
{
	public static void setUpLoadPopWindow(Activity activity, View view, PopupWindow popupWindow)
	{
		popupWindow.setFocusable(true);
		// A background is needed for back and outside touches to dismiss the window
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
}
