/*
 * Registers a new account by phone number. The get-captcha button checks an 11-character number
 * with the server, then locks the number field, starts a 60-second countdown and requests a
 * captcha. The register button validates the inputs, then chains captcha check, registration and
 * login, each starting only when the previous reply's status is "200". A successful login stores
 * the user data, the MD5 of the password and flags through SharePrefenceUtil, then opens
 * ProfileActivity. Once a captcha has been sent, isSkipTag makes the next get-captcha tap offer a
 * dialog that skips to RegisterEncryptedActivity with the number.
 */
package com.fenvinor.app.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.login.LoginAction;
import com.fenvinor.app.presistence.login.LoginModule;
import com.fenvinor.app.presistence.register.CheckCaptchaAction;
import com.fenvinor.app.presistence.register.CheckPhoneAction;
import com.fenvinor.app.presistence.register.GetCaptchaAction;
import com.fenvinor.app.presistence.register.RegisterAction;
import com.fenvinor.app.presistence.register.RegisterModule;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * INTENT_KEY:手机号码，用于向RegisterEncryptedActivity Intent传入参数
	 */
	public static final String INTENT_KEY_MOBILE_NUMBER = "mobileNumber";
	/**
	 * 账户,手机号码
	 */
	private EditText etAccount;
	/**
	 * 注册验证码
	 */
	private EditText etCaptcha;
	/**
	 * 密码
	 */
	private EditText etPsw;
	/**
	 * 密码确认
	 */
	private EditText etConfirmPsw;
	/**
	 * 获取注册验证码
	 */
	private Button btnGetCaptcha;

	/**
	 * Refreshed from the account field on every click. The skip dialog's confirm handler reads it
	 * to pass the number on.
	 */
	private String accountStr = "";
	/**
	 * Module
	 */
	private ResponseModule mResponseModule;
	private RegisterModule mRegisterModule;
	private LoginModule loginModule;
	/**
	 * Created in onCreate, started after a successful phone check, and cancelled in onDestroy.
	 */
	private TimeCount mTimeCount;
	/**
	 * False until a captcha request returns "200". Cancelling the skip dialog sets it back to
	 * false, so the next tap checks the phone again.
	 */
	private boolean isSkipTag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		// 60000 ms in total with 1000 ms ticks. onTick divides by 1000, so 59999 ms remaining
		// shows as 59.
		mTimeCount = new TimeCount(60000L, 1000L);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		etAccount = (EditText) findViewById(R.id.id_register_activity_account_et);
		etCaptcha = (EditText) findViewById(R.id.id_register_activity_captcha_et);
		etPsw = (EditText) findViewById(R.id.id_register_activity_psw_et);
		etConfirmPsw = (EditText) findViewById(R.id.id_register_activity_confirm_psw_et);

		btnGetCaptcha = (Button) findViewById(R.id.id_register_activity_get_captcha_btn);
		btnGetCaptcha.setOnClickListener(this);

		Button btnRegister = (Button) findViewById(R.id.id_register_activity_register_btn);
		btnRegister.setOnClickListener(this);

		TextView tvLogined = (TextView) findViewById(R.id.id_register_activity_logined_tv);
		tvLogined.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String passwordStr;
		String pswConfirmStr;
		String captchaStr;
		// Read and trimmed before the switch, so every branch sees the current number.
		accountStr = etAccount.getText().toString().trim();
		switch (v.getId()) {
		case R.id.id_register_activity_get_captcha_btn:
			if (TextUtils.isEmpty(accountStr)) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_input_phone_number));
			} else if (accountStr.length() != 11) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_phone_number_format_error));
			} else {
				// True only after a captcha was sent. The button is clickable again only once the
				// countdown finishes.
				if (isSkipTag) {// 是否跳过获取验证码
					isSkipDialog();
				} else {
					startCheckPhoneThread(accountStr);
				}

			}
			break;
		case R.id.id_register_activity_register_btn:
			passwordStr = etPsw.getText().toString().trim();
			pswConfirmStr = etConfirmPsw.getText().toString().trim();
			captchaStr = etCaptcha.getText().toString().trim();

			// Checks run in order and only the first failure shows a toast. Unlike the captcha
			// branch, the account is only checked for being empty.
			if (TextUtils.isEmpty(accountStr)) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_input_phone_number));
			} else if (TextUtils.isEmpty(captchaStr)) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_captcha_format_error));
			} else if (TextUtils.isEmpty(passwordStr)) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_input_password));
			} else if (passwordStr.length() < 6) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_psw_length_error));
			} else if (!pswConfirmStr.equals(passwordStr)) {
				ToastUtil.showToast(RegisterActivity.this,
						getString(R.string.toast_psw_no_like));
			} else {
				// Starts the chain of captcha check, then register, then login.
				startCheckCpatchaThread(accountStr, passwordStr, captchaStr);
			}
			break;
		case R.id.id_register_activity_logined_tv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否跳过获取验证码
	 */
	private void isSkipDialog() {
		// Cancel keeps the user on this screen to wait for the captcha; confirm skips to
		// RegisterEncryptedActivity.
		final SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		mDialog.setTitleText(getString(R.string.dialog_title_captcha_no_received));
		mDialog.setContentText(getString(R.string.dialog_content_captcha));
		mDialog.setCancelText(getString(R.string.dialog_cancel_text_continue));
		mDialog.setConfirmText(getString(R.string.dialog_confirm_text_skip));
		mDialog.showCancelButton(true);
		mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				mDialog.dismiss();
				isSkipTag = false;
			}
		});
		mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				mDialog.dismiss();
				isSkipTag = true;
				Intent mIntent = new Intent(RegisterActivity.this,
						RegisterEncryptedActivity.class);
				mIntent.putExtra(INTENT_KEY_MOBILE_NUMBER, accountStr);
				startActivity(mIntent);
				// Finishing removes this screen, so back from the next screen does not return
				// here.
				finish();
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from updating the button after the activity is gone.
		mTimeCount.cancel();
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * 验证手机号码
	 * 
	 * @param accountStr
	 */
	private void startCheckPhoneThread(final String accountStr) {
		CheckPhoneAction mCheckPhoneAction = new CheckPhoneAction(accountStr);
		mResponseModule = new ResponseModule();
		Presistence mPresistence = new Presistence(RegisterActivity.this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						// Any status other than "200" only shows the server message and leaves the
						// number field editable.
						if (!"200".equals(module.status.trim())) {
							ToastUtil.showToast(RegisterActivity.this,
									module.message);
						} else {
							// Locks the number so the captcha is sent to the number just checked.
							// TimeCount.onFinish unlocks it.
							etAccount.setEnabled(false);
							mTimeCount.start();
							startGetCaptchaThread(accountStr);
						}
					}
				});
		startNoDialogThread(mCheckPhoneAction, mResponseModule, mPresistence);
	}

	/**
	 * 获取验证码
	 * 
	 * @param accountStr
	 */
	private void startGetCaptchaThread(String accountStr) {
		GetCaptchaAction mGetCaptchaAction = new GetCaptchaAction(accountStr);
		mResponseModule = new ResponseModule();
		Presistence mPresistence = new Presistence(RegisterActivity.this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						ToastUtil.showToast(RegisterActivity.this,
								module.message);
						// The message is shown whatever the status. Only a "200" arms the skip
						// dialog for the next tap.
						if ("200".equals(module.status)) {
							isSkipTag = true;
						}
					}
				});
		startNoDialogThread(mGetCaptchaAction, mResponseModule, mPresistence);
	}

	/**
	 * 验证验证码
	 * 
	 * @param accountStr
	 * @param passwordStr
	 * @param captchaStr
	 */
	private void startCheckCpatchaThread(final String accountStr,
			final String passwordStr, final String captchaStr) {
		CheckCaptchaAction mCheckCaptchaAction = new CheckCaptchaAction(
				accountStr, captchaStr);
		mResponseModule = new ResponseModule();
		Presistence mPresistence = new Presistence(RegisterActivity.this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						ToastUtil.showToast(RegisterActivity.this,
								module.message);
						// Registration starts only after the captcha is accepted, with the same
						// three values.
						if ("200".equals(module.status)) {
							startRegisterThread(accountStr, passwordStr,
									captchaStr);
						}
					}
				});
		startNoDialogThread(mCheckCaptchaAction, mResponseModule, mPresistence);
	}

	/**
	 * 注册
	 * 
	 * @param accountStr
	 * @param passwordStr
	 * @param captchaStr
	 */
	private void startRegisterThread(final String accountStr,
			final String passwordStr, final String captchaStr) {
		// The four remaining arguments are sent as empty strings.
		RegisterAction mRegisterAction = new RegisterAction(this, accountStr,
				passwordStr, captchaStr, "", "", "", "");
		mRegisterModule = new RegisterModule();
		Presistence mPresistence = new Presistence(RegisterActivity.this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						ToastUtil.showToast(RegisterActivity.this,
								module.message);
						if ("200".equals(module.status)) {
							startLoginThread(accountStr, passwordStr);
						}
					}
				});
		startNoDialogThread(mRegisterAction, mRegisterModule, mPresistence);
	}

	/**
	 * 登陆
	 * 
	 * @param account
	 * @param password
	 */
	private void startLoginThread(final String account, final String password) {
		// The password is hashed with MD5 before login, and the same hash is stored below.
		LoginAction loginAction = new LoginAction(this, account,
				MD5.md5(password));
		loginModule = new LoginModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				pd.dismiss();
				// A failed login shows nothing and stays on this screen.
				if ("200".equals(module.status)) {
					loginModule = (LoginModule) module;
					SharePrefenceUtil.saveUserInfo(RegisterActivity.this,
							loginModule.info);
					// Stores the login flag with the value "0".
					SharePrefenceUtil.setIsLogined(RegisterActivity.this, "0");
					SharePrefenceUtil.setPassword(RegisterActivity.this,
							MD5.md5(password));
					SharePrefenceUtil.setIsBorn(RegisterActivity.this,
							loginModule.info.getBabyBirthed());
					setHeadFormImageLoader(loginModule.info.getAvatar());
					// Opens the profile screen and closes registration, so back does not return
					// here.
					RegisterActivity.this.startActivity(new Intent(
							RegisterActivity.this, ProfileActivity.class));
					RegisterActivity.this.finish();
				}
			}
		});
		startThread(loginAction, loginModule, presistence);
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetCaptcha.setClickable(false);
			// Keeps the button looking pressed while it is disabled.
			btnGetCaptcha.setPressed(true);
			btnGetCaptcha.setText(millisUntilFinished / 1000 + "秒");// 设置倒计时时间
		}

		@Override
		public void onFinish() {
			btnGetCaptcha.setText(getString(R.string.register_reget_captcha));
			btnGetCaptcha.setPressed(false);
			btnGetCaptcha.setClickable(true);
			// Unlocks the number field that startCheckPhoneThread disabled, so another number can
			// be entered.
			etAccount.setEnabled(true);
		}
	}

}
