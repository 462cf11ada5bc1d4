/*
 * Builds a title-less dialog from a layout, gives its root a rounded dark background and lets
 * callers change the message text. Instances come only from createDialog.
 */
package com.fenvinor.app.ui.wiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvinor.app.R;

/**
 * Modal loading dialog: a spinner above a message.
 */
public class ProgressDialog extends Dialog
{
	private TextView tvMessage;

	private ProgressDialog(Context context)
	{
		super(context);
	}

	public static ProgressDialog createDialog(Context context)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
		// A transparent window background lets only the rounded panel show, without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

		// Dark rounded panel behind the spinner and the text.
		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getResources().getColor(R.color.widget_progress_background));
		background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		View root = dialog.findViewById(R.id.progress_dialog_root);
		root.setBackgroundDrawable(background);

		dialog.tvMessage = (TextView) dialog.findViewById(R.id.progress_dialog_message);
		return dialog;
	}

	public void setMessage(String message)
	{
		// tvMessage is assigned in createDialog, the only place an instance is built.
		tvMessage.setText(message);
	}
}
