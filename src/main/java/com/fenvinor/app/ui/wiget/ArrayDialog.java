/*
 * Shows a wheel picker over a string array in a dialog anchored to the bottom of the screen, and
 * writes the chosen string and its index back into a TextView. creatAlertDialog shows the dialog
 * first, inflates the layout, wires it through init, and only then sets it as the window content.
 * The context, wheel and labels live in static fields, so each call replaces those from the
 * previous call.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.OnAlertDialogListener;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.scrollwiget.TextWheelAdapter;
import com.fenvinor.app.scrollwiget.WheelView;

public class ArrayDialog {

	private static BaseActivity context;

	static OnAlertDialogListener listenr;

	public static WheelView wv_number;

	static TextView tv_title;

	static TextView tv_finish;

	public static AlertDialog creatAlertDialog(final BaseActivity cx,
			TextView tv,String title, String[] strs) {
		context = cx;

		final AlertDialog dlg = new AlertDialog.Builder(context).create();

		// show() comes before the window is adjusted; setContentView later replaces the builder's
		// default content with the custom layout.
		dlg.show();

		Window window = dlg.getWindow();

		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.transparent);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_array,
				null);
		
		init(dlg, view, tv,title,strs);
		
		window.setContentView(view);
		return dlg;
	}

	private static void init(final AlertDialog dialog, View view,
			final TextView tv,String title,final String[] strs) {

		wv_number = (WheelView) view.findViewById(R.id.number);
		
		int textSize;
		if (IConstants.isMinDisplay(context)) {
			textSize = 30;
		} else {
			textSize = 40;
		}
		// Written straight into the wheel's TEXT_SIZE field before the adapter is set: 30 on
		// displays IConstants.isMinDisplay flags, 40 otherwise.
		wv_number.TEXT_SIZE = textSize;
		
		
		wv_number.setCyclic(false);
		wv_number.setVisibleItems(5);// 显示五行
		TextWheelAdapter adapter = new TextWheelAdapter(strs);
		wv_number.setAdapter(adapter);
		// Preselects index 1, the second string, rather than the first.
		wv_number.setCurrentItem(1);
		// Returning false for every key lets key events fall through to default handling.
		wv_number.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);

		tv_finish = (TextView) view.findViewById(R.id.finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The text gets strs at the current index and the tag gets the index itself; e.g.
				// picking the third item sets text strs[2] and tag Integer 2, and cancel() then
				// closes the dialog.
				int position = wv_number.getCurrentItem();
				
				tv.setText(strs[wv_number.getCurrentItem()]);
				tv.setTag(position);
				
				dialog.cancel();
			}
		});

	}

	public static void setOnAlertDialogOklistener(OnAlertDialogListener l) {
		listenr = l;
	}

}
