/*
 * Feedback screen. The submit button runs check on the suggestion text and, if it passes, sends
 * the text with the phone field and with the user id and login token from getUserInfo through
 * startThread. A successful answer closes the screen with a success toast; any other answer shows
 * the server message and keeps the input.
 */
package com.fenvinor.app.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.settings.SuggestionAction;
import com.fenvinor.app.presistence.settings.SuggestionModule;

public class SuggestionActivity extends BaseActivity {
	TextView tv_sure;
	EditText edt_suggestion;
	EditText edt_phone;
	/**
	 * Created once in init and passed to every submit, so repeated submits share this module
	 * object.
	 */
	SuggestionModule module;
	SuggestionAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		init();
	}

	/**
	 * @Description: 初始化控件
	 */
	private void init() {
		module = new SuggestionModule();
		tv_sure = (TextView) findViewById(R.id.btn_submit);
		edt_suggestion = (EditText) findViewById(R.id.edt_input_suggestion);
		edt_phone = (EditText) findViewById(R.id.edt_phone_number);
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startSuggestionThread();
			}

		});
	}

	/**
	 * @Description: 开启提交线程
	 */
	private void startSuggestionThread() {
		if (check()) {
			UserInfo info = getUserInfo();
			// The suggestion and phone text are sent untrimmed, and the phone field is not
			// checked.
			action = new SuggestionAction(info.getUserID(), edt_suggestion
					.getText().toString(), info.getLoginToken(), edt_phone
					.getText().toString());
			Presistence presistence = new Presistence(this,
					new ReturnResult() {

						@Override
						public void onResult(AbsModule module) {
								// Only a success closes the screen and shows the success toast;
								// otherwise the text stays and the server's message is shown.
								pd.dismiss();
								if (!isSuccess(module)) {
									toast(module.message);
									return;
								}
								finish();
								toast(getString(R.string.suggestion_toast_success));
						}
					});
			startThread(action, module, presistence);
		}
	}

	/**
	 * @Description: 检查数据合法性
	 */
	private boolean check() {
		// Length counts raw characters, spaces included: empty text gets tip1, 9 characters get
		// tip2, and 10 characters pass, even if all of them are spaces.
		String suggestStr = edt_suggestion.getText().toString();
		if (suggestStr.equals("")) {
			toast(getString(R.string.suggestion_tip1));
			return false;
		}
		if (suggestStr.length() < 10) {
			toast(getString(R.string.suggestion_tip2));
			return false;
		}
		return true;

	}

	@Override
	public void onBackClick(View v) {
		finish();
	}

}
