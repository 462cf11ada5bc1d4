/*
 * Shows a centred dialog with a title and a content line, each behind a fixed label, plus a cancel
 * text that dismisses it. The dialog is shown before its window is configured and given the
 * inflated layout, and the created dialog is returned to the caller.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class BaiDuPushDialog {

	private static BaseActivity context;

	public static AlertDialog creatAlertDialog(BaseActivity cx, String titles,
			String contents) {

		context = cx;

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(R.color.transparent);
		View view = LayoutInflater.from(cx)
				.inflate(R.layout.baidupushdialog, null);
		window.setContentView(view);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
		// Each given string is appended to a fixed Chinese prefix; a null argument shows as "null"
		// after the prefix.
		title.setText("标题：" + titles);
		content.setText("内容：" + contents);

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dlg.dismiss();

			}
		});

		return dlg;

	}

}
