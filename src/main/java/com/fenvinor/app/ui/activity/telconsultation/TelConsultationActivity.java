/*
 * Shows the telephone consultation screen. Its one image view opens a dialog with the phonenum1
 * string for logged-in users, and otherwise calls toLogin(). Page-start and page-end events go to
 * UMeng under the CONSULTTEL key.
 */
package com.fenvinor.app.ui.activity.telconsultation;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.ui.wiget.TelDialog;
import com.fenvinor.app.utils.UMeng;

/**
 * 电话咨询
 * 
 */
public class TelConsultationActivity extends BaseActivity implements OnClickListener {

	ImageView iv_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telconsultationactivity);
		init();
	}

	private void init() {
		iv_tel = (ImageView) findViewById(R.id.iv_tel);
		iv_tel.setOnClickListener(this);
		UMeng.OnPageStart(IConstants.CONSULTTEL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same CONSULTTEL key as the OnPageStart call in init so the two page events pair
		// up.
		UMeng.OnPageEnd(IConstants.CONSULTTEL);
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Compared by reference because iv_tel is the only view this activity registers as a click
		// source.
		if (v == iv_tel) {// 电话
			if (isLogin()) {
				TelDialog.creatAlertDialog(TelConsultationActivity.this, getResources().getString(R.string.phonenum1));
				UMeng.CustomEvent(this, IConstants.CONSULT_TEL);
			} else {
				toLogin();
			}
		}
	}

}
