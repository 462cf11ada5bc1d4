/*
 * Builds the whole dialog in the constructor: a rounded panel drawn in code, a type mark drawn by
 * showMark, and the title, content and two buttons looked up from the layout. The setters change
 * those views and return the dialog, so calls can be chained. Setting cancel text or a cancel
 * listener also shows the cancel button. Both buttons report to onClick, which passes the dialog
 * to the matching listener or closes it.
 */
package com.fenvinor.app.ui.wiget.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvinor.app.R;

/**
 * Alert dialog with a type mark (error, success, warning or none), a title, an optional content
 * line and a confirm button, plus a cancel button when one is asked for.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener
{
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;

	public interface OnSweetClickListener
	{
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private TextView tvTitle;
	private TextView tvContent;
	private Button btnCancel;
	private Button btnConfirm;
	private OnSweetClickListener cancelClickListener;
	private OnSweetClickListener confirmClickListener;

	public SweetAlertDialog(Context context, int alertType)
	{
		super(context);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		// A transparent window lets the panel drawable's rounded corners show.
		getWindow().setBackgroundDrawableResource(R.color.transparent);

		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getResources().getColor(R.color.widget_dialog_background));
		// The radius is 8 dp in pixels, so 16 px at density 2.
		background.setCornerRadius(8 * density);
		findViewById(R.id.sweet_alert_root).setBackgroundDrawable(background);

		tvTitle = (TextView) findViewById(R.id.sweet_alert_title);
		tvContent = (TextView) findViewById(R.id.sweet_alert_content);
		btnCancel = (Button) findViewById(R.id.sweet_alert_cancel);
		btnConfirm = (Button) findViewById(R.id.sweet_alert_confirm);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		showMark((TextView) findViewById(R.id.sweet_alert_mark), alertType, density);
	}

	/**
	 * A ring in the type's colour around its sign; the normal type has no mark.
	 */
	private void showMark(TextView mark, int alertType, float density)
	{
		int colorId;
		String sign;
		switch (alertType)
		{
		case ERROR_TYPE:
			colorId = R.color.widget_sweet_error;
			sign = "×";
			break;
		case SUCCESS_TYPE:
			colorId = R.color.widget_sweet_success;
			sign = "✓";
			break;
		case WARNING_TYPE:
			colorId = R.color.widget_sweet_warning;
			sign = "!";
			break;
		default:
			// NORMAL_TYPE and any unknown value land here: the mark is hidden and left unstyled.
			mark.setVisibility(View.GONE);
			return;
		}
		int color = getContext().getResources().getColor(colorId);
		GradientDrawable ring = new GradientDrawable();
		ring.setShape(GradientDrawable.OVAL);
		// The ring stroke is 3 dp, for example 9 px at density 3; the ring and the sign share the
		// type's colour.
		ring.setStroke((int) (3 * density), color);
		mark.setBackgroundDrawable(ring);
		mark.setTextColor(color);
		mark.setText(sign);
		mark.setVisibility(View.VISIBLE);
	}

	public SweetAlertDialog setTitleText(String text)
	{
		tvTitle.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text)
	{
		tvContent.setText(text);
		// Only null hides the line; an empty string keeps it visible.
		tvContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setCancelText(String text)
	{
		btnCancel.setText(text);
		showCancelButton(true);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text)
	{
		btnConfirm.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow)
	{
		btnCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener)
	{
		cancelClickListener = listener;
		// Setting a cancel listener also shows the button, so callers need not call
		// showCancelButton.
		showCancelButton(true);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener)
	{
		confirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnCancel)
		{
			// With a listener set, the dialog stays open unless the listener closes it.
			if (cancelClickListener != null)
			{
				cancelClickListener.onClick(this);
			}
			else
			{
				// This calls cancel() rather than dismiss(), so a registered OnCancelListener also
				// runs.
				cancel();
			}
		}
		else if (v == btnConfirm)
		{
			// Without a listener the confirm button only closes the dialog.
			if (confirmClickListener != null)
			{
				confirmClickListener.onClick(this);
			}
			else
			{
				dismiss();
			}
		}
	}
}
