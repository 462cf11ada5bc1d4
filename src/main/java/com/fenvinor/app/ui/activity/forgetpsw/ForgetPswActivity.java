/*
 * Lets a user reset a forgotten password through one of three tabs: a phone captcha, two security
 * questions, or a help panel that opens the dialer. On the phone tab, the get-captcha button
 * checks the number, sends the request and starts a 60-second countdown. The first confirm then
 * checks the captcha, and only after the server answers "200" does a later confirm send the new
 * password. On the security-question tab, the first confirm fetches the account's questions, and
 * later confirms send the answers and an MD5-hashed password. Two boolean flags, the stored
 * question ids and the timer carry state between clicks, and a reset answered with "200" closes
 * the activity.
 */
package com.fenvinor.app.ui.activity.forgetpsw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.forgetpsw.EncryptedListModule;
import com.fenvinor.app.presistence.forgetpsw.EncryptedUserListAction;
import com.fenvinor.app.presistence.forgetpsw.ResetPswEncryptedAction;
import com.fenvinor.app.presistence.forgetpsw.ResetPswPhoneAction;
import com.fenvinor.app.presistence.register.CheckResetCaptchaAction;
import com.fenvinor.app.presistence.register.GetResetCaptchaAction;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.AnimationUtils;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own listener for tab changes and for all three buttons, which onClick tells
 * apart by view id.
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioButton btnMobile, btnEncrypted, btnHelp;
	private LinearLayout layoutNewPsw, layoutMobile, layoutEncrypted,
			layoutHelp, layoutEncryptedItems;
	private Button btnGetCaptcha;
	private EditText etAccount, etCaptcha, etNewPsw, etConfirmNewPsw,
			etEncryptedAccount, etEncryptedPsw, etEncryptedConfirmNewPsw,
			etEncryptedAnswer1, etEncryptedAnswer2;
	private TextView tvEncrypted1, tvEncrypted2;

	/**
	 * These hold the ids of the first two questions from the list request, which is accepted only
	 * when it returns at least two entries; they are sent back with the answers on reset.
	 */
	private String encrypted1Id, encrypted2Id;

	/**
	 * One response holder is shared by the captcha, captcha-check and phone-reset requests, and
	 * each new request replaces it.
	 */
	private ResponseModule mGetCapthchaModule;
	private TimeCount mTimeCount;
	/**
	 * This stays true until the server accepts the captcha, and it picks which stage the phone
	 * confirm button runs.
	 */
	private boolean isCheckCaptcha = true;
	/**
	 * This becomes true only after the question list arrives with two or more entries, which
	 * switches the security confirm button from fetching to submitting.
	 */
	private boolean isPhoneTag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw_tab);
		initView();
		// The timer runs for 60000 ms and ticks every 1000 ms. It must exist before any click,
		// because onClick starts it and onDestroy cancels it.
		mTimeCount = new TimeCount(60000, 1000);
	}

	private void initView() {
		RadioGroup mTabMenu = (RadioGroup) findViewById(R.id.tab_menu);
		mTabMenu.setOnCheckedChangeListener(this);
		btnMobile = (RadioButton) findViewById(R.id.id_fogetpsw_mobile);
		btnEncrypted = (RadioButton) findViewById(R.id.id_forgetpsw_encrypted);
		btnHelp = (RadioButton) findViewById(R.id.id_forgetpsw_help);
		layoutNewPsw = (LinearLayout) findViewById(R.id.id_forget_psw_activity_new_psw_layout);

		btnGetCaptcha = (Button) findViewById(R.id.id_forget_psw_activity_get_captcha_btn);
		btnGetCaptcha.setOnClickListener(this);
		Button btnConfirm = (Button) findViewById(R.id.id_forget_psw_activity_confirm_btn);
		btnConfirm.setOnClickListener(this);
		etAccount = (EditText) findViewById(R.id.id_forget_psw_activity_account_et);
		etCaptcha = (EditText) findViewById(R.id.id_forget_psw_activity_captcha_et);
		etNewPsw = (EditText) findViewById(R.id.id_forget_psw_activity_new_psw_et);
		etConfirmNewPsw = (EditText) findViewById(R.id.id_forget_psw_activity_confirm_new_psw_et);

		layoutMobile = (LinearLayout) findViewById(R.id.id_forgetpsw_mobile_layout);
		layoutEncrypted = (LinearLayout) findViewById(R.id.id_forgetpsw_problem_layout);
		layoutHelp = (LinearLayout) findViewById(R.id.id_forgetpsw_help_layout);

		layoutEncryptedItems = (LinearLayout) findViewById(R.id.id_forget_psw_item_layout);
		etEncryptedAccount = (EditText) findViewById(R.id.id_forget_psw_account_et);
		tvEncrypted1 = (TextView) findViewById(R.id.id_forget_psw_problem_1_tv);
		tvEncrypted2 = (TextView) findViewById(R.id.id_forget_psw_problem_2_tv);
		etEncryptedPsw = (EditText) findViewById(R.id.id_forget_psw_psw_et);
		etEncryptedConfirmNewPsw = (EditText) findViewById(R.id.id_forget_psw_confirm_psw_et);
		etEncryptedAnswer1 = (EditText) findViewById(R.id.id_forget_psw_answer_1_et);
		etEncryptedAnswer2 = (EditText) findViewById(R.id.id_forget_psw_answer_2_et);
		// All three buttons share this listener, so adding a button also needs a matching case in
		// onClick.
		Button btnEncryptedConfirm = (Button) findViewById(R.id.id_forget_psw_confirm_btn);
		btnEncryptedConfirm.setOnClickListener(this);
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All panels are hidden first so only the selected tab's panel shows; an unmatched id
		// falls to default and leaves every panel hidden.
		resetLayoutState();
		switch (checkedId) {
		// The checked tab gets dark text and the other two get white.
		case R.id.id_fogetpsw_mobile:
			layoutMobile.setVisibility(View.VISIBLE);
			btnMobile.setChecked(true);
			btnMobile.setTextColor(getResources().getColor(R.color.dark));
			btnEncrypted.setChecked(false);
			btnEncrypted.setTextColor(getResources().getColor(R.color.white));
			btnHelp.setChecked(false);
			btnHelp.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.id_forgetpsw_encrypted:
			layoutEncrypted.setVisibility(View.VISIBLE);
			btnMobile.setChecked(false);
			btnMobile.setTextColor(getResources().getColor(R.color.white));
			btnEncrypted.setChecked(true);
			btnEncrypted.setTextColor(getResources().getColor(R.color.dark));
			btnHelp.setChecked(false);
			btnHelp.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.id_forgetpsw_help:
			layoutHelp.setVisibility(View.VISIBLE);
			btnMobile.setChecked(false);
			btnMobile.setTextColor(getResources().getColor(R.color.white));
			btnEncrypted.setChecked(false);
			btnEncrypted.setTextColor(getResources().getColor(R.color.white));
			btnHelp.setChecked(true);
			btnHelp.setTextColor(getResources().getColor(R.color.dark));
			break;
		default:
			break;
		}
	}

	private void resetLayoutState() {
		layoutMobile.setVisibility(View.GONE);
		layoutEncrypted.setVisibility(View.GONE);
		layoutHelp.setVisibility(View.GONE);
	}

	// 验证码通过后锁定输入并显示新密码区域
	private void setViewState() {
		// The button stays pressed and unclickable because the caller cancels the countdown first,
		// so onFinish never runs to re-enable these views.
		btnGetCaptcha.setPressed(true);
		btnGetCaptcha.setClickable(false);
		etAccount.setEnabled(false);
		etCaptcha.setEnabled(false);
		AnimationUtils.loadAnimation(layoutNewPsw);
		layoutNewPsw.setVisibility(View.VISIBLE);
	}

	public void callPhone(View view) {
		// ACTION_DIAL only opens the dialer with the resource number filled in; the user still
		// places the call.
		Uri uri = Uri.parse("tel:" + getString(R.string.phonenum));
		Intent intentCallPhone = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intentCallPhone);
	}

	/**
	 * 验证手机号码
	 */
	private boolean checkPhoneNumber(String phoneNumber) {
		boolean flag = false;
		// Only emptiness and a length of exactly 11 are checked, so a 10-character entry fails
		// while any 11 characters pass.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.showToast(ForgetPswActivity.this,
					getString(R.string.toast_input_phone_number));
			return flag;
		} else if (phoneNumber.length() != 11) {
			ToastUtil.showToast(ForgetPswActivity.this,
					getString(R.string.toast_phone_number_format_error));
			return flag;
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		String accountStr;
		switch (v.getId()) {
		case R.id.id_forget_psw_activity_get_captcha_btn:
			// The value is trimmed first, so surrounding spaces don't count toward the 11
			// characters.
			accountStr = etAccount.getText().toString().trim();
			if (checkPhoneNumber(accountStr)) {
				startGetCaptchaThread(accountStr);
				// The countdown starts as soon as the request is sent, whatever the server later
				// answers.
				mTimeCount.start();
			}
			break;
		case R.id.id_forget_psw_activity_confirm_btn:
			accountStr = etAccount.getText().toString().trim();
			String captchaStr = etCaptcha.getText().toString().trim();
			String newPswStr = etNewPsw.getText().toString().trim();

			// In the first stage only the account and captcha must be non-empty, and the
			// new-password fields are ignored.
			if (isCheckCaptcha) {
				if (TextUtils.isEmpty(accountStr)) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_input_phone_number));
				} else if (TextUtils.isEmpty(captchaStr)) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_captcha_format_error));
				} else {
					startCheckCpatchaThread(accountStr, captchaStr);
				}
			} else {
				if (TextUtils.isEmpty(newPswStr)) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_input_new_psw));
				} else if (newPswStr.length() < 6) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_psw_length_error));
				} else if (!newPswStr.equals(etConfirmNewPsw.getText()
						.toString().trim())) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_psw_no_like));
				} else {
					// The captcha goes out again with the new password, which is sent as typed;
					// only the security-question path hashes it with MD5.
					startResetPswThread(accountStr, captchaStr, newPswStr);
				}
			}
			break;
		case R.id.id_forget_psw_confirm_btn: // 密保确认按钮
			// The account field is checked only before the questions are loaded, and after that
			// only the answers and passwords are validated.
			if (!isPhoneTag) { // 未验证手机号码
				if (checkPhoneNumber(etEncryptedAccount.getText().toString()
						.trim()))
					startGetEncryptedListThread();
			} else {
				String newPswStr1 = etEncryptedPsw.getText().toString().trim();
				// The rules run in order: both answers non-empty, a password of at least 6
				// characters, then a matching confirmation. Only the first rule that fails shows a
				// toast.
				if (TextUtils.isEmpty(etEncryptedAnswer1.getText().toString()
						.trim()) || TextUtils.isEmpty(etEncryptedAnswer2.getText().toString()
								.trim())) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_answer_no_null));
				} else if (TextUtils.isEmpty(newPswStr1)) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_input_new_psw));
				} else if (newPswStr1.length() < 6) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_psw_length_error));
				} else if (!newPswStr1.equals(etEncryptedConfirmNewPsw
						.getText().toString().trim())) {
					ToastUtil.showToast(ForgetPswActivity.this,
							getString(R.string.toast_psw_no_like));
				} else {
					startResetEncryptedPsw();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating views after the activity is
		// destroyed.
		mTimeCount.cancel();
	}

	/**
	 * 设置获取验证码的 时间
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button and both fields become usable again so a new
			// captcha can be requested.
			btnGetCaptcha.setText(getString(R.string.register_reget_captcha));
			btnGetCaptcha.setPressed(false);
			btnGetCaptcha.setClickable(true);
			etAccount.setEnabled(true);
			etCaptcha.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label uses integer division, so 45300 ms remaining shows "45秒", and each tick
			// keeps the button locked.
			btnGetCaptcha.setClickable(false);
			btnGetCaptcha.setPressed(true);
			btnGetCaptcha.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void infoMsgDialog(String msg) {
		// This error dialog is shown when the account has fewer than two questions or the server
		// answers status "2"; confirming it only closes it.
		final SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		mDialog.setTitleText(getString(R.string.dialog_title_no_encrypted));
		mDialog.setContentText(msg);
		mDialog.setConfirmText(getString(R.string.dialog_confirm));
		mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				mDialog.dismiss();
			}
		}).show();
	}

	/**
	 * 根据用户手机号码获取密保问题
	 */
	private void startGetEncryptedListThread() {
		EncryptedUserListAction mEncryptedListAction = new EncryptedUserListAction(
				etEncryptedAccount.getText().toString().trim()); // 执行请求响应类
		EncryptedListModule mEncryptedListModule = new EncryptedListModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {

				// With status "200", a null list does nothing, one entry shows the dialog, and two
				// or more entries move to the answer stage using only the first two.
				if ("200".equals(module.status)) {

					EncryptedListModule listModule = (EncryptedListModule) module;
					ArrayList<HashMap<String, String>> list = listModule.list;
					if (null != list) {
						if (list.size() < 2) {
							infoMsgDialog(getString(R.string.dialog_content_no_encrypted));
						} else {
							// The account field is locked so the answers stay tied to the number
							// whose questions were loaded.
							isPhoneTag = true;
							etEncryptedAccount.setEnabled(false);
							AnimationUtils
									.loadAnimation(layoutEncryptedItems);
							layoutEncryptedItems.setVisibility(View.VISIBLE);
							encrypted1Id = list.get(0).get("SQID");
							tvEncrypted1.setText("问题1："
									+ list.get(0).get("Question"));
							encrypted2Id = list.get(1).get("SQID");
							tvEncrypted2.setText("问题2："
									+ list.get(1).get("Question"));
						}
					}
				} else if ("2".equals(module.status)) {
					infoMsgDialog(getString(R.string.dialog_content_no_encrypted));
				}
			}
		});

		startNoDialogThread(mEncryptedListAction, mEncryptedListModule,
				mPresistence);
	}

	/**
	 * 重置密码
	 */
	private void startResetEncryptedPsw() {
		// The account is read again from the now-disabled field, and the new password is
		// MD5-hashed before it goes into the request.
		ResetPswEncryptedAction mResetPswEncryptedAction = new ResetPswEncryptedAction(
				etEncryptedAccount.getText().toString().trim(), encrypted1Id,
				etEncryptedAnswer1.getText().toString().trim(), encrypted2Id,
				etEncryptedAnswer2.getText().toString().trim(),
				MD5.md5(etEncryptedPsw.getText().toString().trim()));

		ResponseModule mResponseModule = new ResponseModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				// The server message is shown for every status, but the activity closes only on
				// "200".
				ToastUtil.showToast(ForgetPswActivity.this, module.message);
				BaseActivity.pdDismiss();
				if ("200".equals(module.status)) {
					finish();
				}
			}
		});
		startThread(mResetPswEncryptedAction, mResponseModule, mPresistence);
	}

	/**
	 * 获取验证码请求
	 * 
	 * @param accountStr
	 */
	private void startGetCaptchaThread(String accountStr) {
		GetResetCaptchaAction mGetCaptchaAction = new GetResetCaptchaAction(
				accountStr); // 执行请求响应类
		// The shared response holder is replaced for this request.
		mGetCapthchaModule = new ResponseModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				// The only reaction is a toast of the server message, and the countdown keeps
				// running even if the request fails.
				ToastUtil.showToast(ForgetPswActivity.this, module.message);
			}
		});
		startNoDialogThread(mGetCaptchaAction, mGetCapthchaModule, mPresistence);
	}

	/**
	 * 检测验证码是否正确
	 * 
	 * @param accountStr
	 * @param captchaStr
	 */
	private void startCheckCpatchaThread(String accountStr, String captchaStr) {
		CheckResetCaptchaAction mCheckCaptchaAction = new CheckResetCaptchaAction(
				accountStr, captchaStr);
		mGetCapthchaModule = new ResponseModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				ToastUtil.showToast(ForgetPswActivity.this,
						module.message); // 显示服务器返回的信息
				// On success the timer is cancelled before the views are locked so onFinish can't
				// unlock them. The re-get label is set by hand because onFinish won't run.
				pd.dismiss();
				if ("200".equals(module.status)) {
					mTimeCount.cancel();
					setViewState();
					btnGetCaptcha.setText(getString(R.string.register_reget_captcha));
					// Clearing the flag makes the next confirm click validate and submit the new
					// password instead of the captcha.
					isCheckCaptcha = false;
				} else {
					// After a failed check the captcha field is enabled again so the user can
					// correct the code.
					etCaptcha.setEnabled(true);
				}
			}
		});
		startThread(mCheckCaptchaAction, mGetCapthchaModule, mPresistence);
	}

	/**
	 * 重置密码请求
	 * 
	 * @param accountStr
	 * @param captchaStr
	 * @param passwordStr
	 */
	private void startResetPswThread(String accountStr, String captchaStr,
			String passwordStr) {
		ResetPswPhoneAction mRPAction = new ResetPswPhoneAction(accountStr,
				captchaStr, passwordStr);
		// The response holder is replaced once more for the reset request.
		mGetCapthchaModule = new ResponseModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				ToastUtil.showToast(ForgetPswActivity.this,
						module.message); // 显示服务器返回的信息
				BaseActivity.pdDismiss();
				// The activity closes only when the reset succeeds; on any other status the user
				// stays with the fields as they were.
				if ("200".equals(module.status)) {
					finish();
				}
			}
		});
		startThread(mRPAction, mGetCapthchaModule, mPresistence);
	}

}
