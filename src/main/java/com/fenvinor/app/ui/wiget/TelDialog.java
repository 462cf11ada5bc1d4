/*
 * Builds and shows a centred call prompt on a transparent background that displays a phone number,
 * with one button that places a call and one that closes the prompt. The activity is kept in a
 * static field, and the call button reads that field when it is clicked.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class TelDialog {
	
	/**
	 * Overwritten by each creatAlertDialog call, so an open prompt's call button uses whichever
	 * activity was passed most recently.
	 */
	private static  BaseActivity context;

	public static AlertDialog creatAlertDialog(BaseActivity cx,String phoneNum) {
		
			context = cx;
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			// Shown first, so the content view set on the window below replaces the AlertDialog's
			// own layout.
			dlg.show();
			Window window = dlg.getWindow();
			
			window.setGravity(Gravity.CENTER);

			
			window.setBackgroundDrawableResource(R.color.transparent);
			LayoutInflater factory = LayoutInflater.from(cx);
			final View view = factory.inflate(R.layout.teldialog, null);
			window.setContentView(view);
			TextView phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
			TextView tel = (TextView) view.findViewById(R.id.tv_tel);
			TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
			
			phonenum.setText(phoneNum);
			tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number dialled comes from the phonenum string resource; the phoneNum
					// argument is only displayed.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"+context.getResources().getString(R.string.phonenum)));
					context.startActivity(intent);
					dlg.dismiss();
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			return dlg;

	}

}
