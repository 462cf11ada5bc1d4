/*
 * Shows a centred two-button notice after a media upload, with default heading and body text when
 * none is given. All dialogs share one static listener set through setOnAlertDialogOklistener, and
 * each button dismisses its dialog and then calls that listener.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.OnAlertDialogListener;

public class UpLoadMediaSuccessDialog {
	private static Context context;
	private static TextView ok;
	private static TextView cancle;
	/**
	 * A single listener serves every dialog this class creates and must be set before any button
	 * is tapped.
	 */
	private static OnAlertDialogListener listenr;

	public static AlertDialog creatAlertDialog(Context cx, String title,
			String content) {

		context = cx;
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_upload_media_success);

		window.setGravity(Gravity.CENTER);

		window.setBackgroundDrawableResource(R.color.transparent);
		ok = (TextView) window.findViewById(R.id.ok);
		cancle = (TextView) window.findViewById(R.id.cancle);
		TextView titleView = (TextView) window.findViewById(R.id.title);
		TextView contentView = (TextView) window.findViewById(R.id.content);
		// Null and empty strings both count as missing, so either one gets the default heading.
		if (TextUtils.isEmpty(title))
			titleView.setText("亲情提示:");
		else
			titleView.setText(title);
		if (TextUtils.isEmpty(content))
			contentView.setText("数据处理中");
		else
			contentView.setText(content);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the dialog is already closing when the listener
				// runs.
				dlg.dismiss();
				listenr.handleOkClick();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listenr.handleDismissClick();
			}
		});

		return dlg;
	}

	public static void setOnAlertDialogOklistener(OnAlertDialogListener xlistenr) {
		listenr = xlistenr;
	}
}
