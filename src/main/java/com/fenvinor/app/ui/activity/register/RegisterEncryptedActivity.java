/*
 * Registration step that collects two security questions with their answers and a password for the
 * account number passed in the launching Intent. Tapping either question field fetches the
 * question list and shows it in a dialog. The dialog writes the chosen text into that field and
 * its id into encrypted1Id or encrypted2Id. The confirm button validates the form and sends the
 * register request. On a 200 status it logs in with the same account and password, saves the
 * returned user data and opens ProfileActivity. isThreadRun is shared by both question fields, so
 * only one list request runs at a time.
 */
package com.fenvinor.app.ui.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.forgetpsw.EncryptedListAction;
import com.fenvinor.app.presistence.forgetpsw.EncryptedListModule;
import com.fenvinor.app.presistence.login.LoginAction;
import com.fenvinor.app.presistence.login.LoginModule;
import com.fenvinor.app.presistence.register.RegisterAction;
import com.fenvinor.app.presistence.register.RegisterModule;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述：注册密保问题界面
 *
 */
public class RegisterEncryptedActivity extends BaseActivity implements
		View.OnClickListener {

	// UI Object
	private TextView tvAccount;
	private TextView tvProblem1;
	private TextView tvProblem2;
	private EditText etAnswer1;
	private EditText etAnswer2;
	private EditText etPassword;
	private EditText etConfirmPsw;
	// Data Object
	private boolean isThreadRun = false;
	private RegisterModule mRegisterModule;
	/**
	 * Ids (the SQID values) of the chosen questions, set only by the dialog and sent with the
	 * register request; each stays null until its question is picked.
	 */
	private String encrypted1Id;
	private String encrypted2Id;
	private LoginModule loginModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resigter_encrypted);
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// This text is read back as the account for both the register and the login request;
			// with no mobileNumber extra, getStringExtra gives null and the field shows nothing.
			tvAccount.setText(intent.getStringExtra("mobileNumber"));
		}

	}

	private void initView() {
		tvAccount = (TextView) findViewById(R.id.id_res_encrypted_account_tv);

		tvProblem1 = (TextView) findViewById(R.id.id_res_encrypted_problem_1_tv);
		tvProblem1.setOnClickListener(this);

		tvProblem2 = (TextView) findViewById(R.id.id_res_encrypted_problem_2_tv);
		tvProblem2.setOnClickListener(this);

		etAnswer1 = (EditText) findViewById(R.id.id_res_encrypted_answer_1_et);
		etAnswer2 = (EditText) findViewById(R.id.id_res_encrypted_answer_2_et);

		etPassword = (EditText) findViewById(R.id.id_res_encrypted_psw_et);
		etConfirmPsw = (EditText) findViewById(R.id.id_res_encrypted_confirm_psw_et);

		Button btnConfirm = (Button) findViewById(R.id.id_res_encrypted_confirm_btn);
		btnConfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_res_encrypted_problem_1_tv:
			// Only one question-list request may run at a time. The flag is cleared when an item
			// is picked in the dialog or the request answers or fails.
			if (!isThreadRun) {
				startEncryptedListThread(tvProblem1);
				isThreadRun = true;
			}
			break;

		case R.id.id_res_encrypted_problem_2_tv:
			if (!isThreadRun) {
				startEncryptedListThread(tvProblem2);
				isThreadRun = true;
			}
			break;

		case R.id.id_res_encrypted_confirm_btn:
			checkAndSubmit();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in this order and stop at the first failure with its toast: both questions
	 * chosen, the two question texts differ, both answers filled, password and confirmation
	 * filled, password at least 6 characters after trimming, confirmation equal to password. For
	 * example "abc12" (5 characters) fails the length check even when the confirmation matches,
	 * while "abc123" passes it.
	 */
	private void checkAndSubmit() {
		if (TextUtils.isEmpty(tvProblem1.getText().toString().trim())
				|| TextUtils.isEmpty(tvProblem2.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_select_encrypted));
			return;
		}
		// Questions are compared by their displayed text, not by their ids.
		if (tvProblem1.getText().toString().trim()
				.equals(tvProblem2.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_select_encrypted_no_like));
			return;
		}
		if (TextUtils.isEmpty(etAnswer1.getText().toString().trim())
				|| TextUtils.isEmpty(etAnswer2.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_answer_no_null));
			return;
		}
		if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_input_password));
			return;
		}
		if (TextUtils.isEmpty(etConfirmPsw.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_input_new_psw));
			return;
		}
		if (etPassword.getText().toString().trim().length() < 6) {
			ToastUtil.showToast(this, getString(R.string.toast_psw_length_error));
			return;
		}

		if (!etConfirmPsw.getText().toString().trim()
				.equals(etPassword.getText().toString().trim())) {
			ToastUtil.showToast(this, getString(R.string.toast_psw_no_like));
			return;
		}
		startSubmitThread();

	}

	private void startSubmitThread() {
		// The register request gets the trimmed password as typed, while the login that follows
		// hashes it with MD5; the fixed "-1" argument is passed as it is.
		final RegisterAction mRegisterAction = new RegisterAction(this,
				tvAccount.getText().toString().trim(), etPassword.getText()
						.toString().trim(), "-1",
				encrypted1Id, etAnswer1.getText().toString().trim(),
				encrypted2Id, etAnswer2.getText().toString().trim());
		mRegisterModule = new RegisterModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				// The callback reads the mRegisterModule field set just above, not its module
				// argument, and shows the server message whether or not registration succeeded.
				ToastUtil.showToast(RegisterEncryptedActivity.this, mRegisterModule.message);
				pd.dismiss();
				if("200".equals(mRegisterModule.status)) {
					//登录
					startLoginThread(tvAccount.getText().toString().trim(),  etPassword.getText().toString().trim());
				}
			}

		});
		startThread(mRegisterAction, mRegisterModule, mPresistence);
	}

	/**
	 * textView is the field that asked for the list; it is passed through to alertDialog so the
	 * chosen question lands in that same field.
	 */
	private void startEncryptedListThread(final TextView textView) {
		EncryptedListAction mEncryptedListAction = new EncryptedListAction();
		EncryptedListModule mEncryptedListModule = new EncryptedListModule();
		Presistence mPresistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				// Any answer, an empty list too, lets either question field ask again.
				isThreadRun = false;
				if ("200".equals(module.status)) {
					EncryptedListModule listModule = (EncryptedListModule) module;
					ArrayList<HashMap<String, String>> list = listModule.list;
					if (list != null && list.size() > 0) {
						// The two arrays are parallel: index i holds the Question text and the
						// SQID of the same list entry, so the dialog position picks both. With
						// three entries, picking position 1 shows encrypteds[1] and stores
						// encryptedIds[1].
						final String[] encrypteds = new String[list.size()];
						final String[] encryptedIds = new String[list.size()];

						for (int i = 0; i < list.size(); i++) {
							LogUtils.i("Question" + i + ": "
									+ list.get(i).get("Question"));
							encrypteds[i] = list.get(i).get("Question");
							encryptedIds[i] = list.get(i).get("SQID");
							
						}
						alertDialog(encryptedIds, encrypteds, textView);
					}
				} else if (module.status != null) {
					// A failed request has no status; Presistence shows its message.
					ToastUtil.showToast(RegisterEncryptedActivity.this, module.message);
					// 允许再次请求问题列表
					isThreadRun = false;
				}
			}

		}, true);
		// Unlike register and login, this request goes through startNoDialogThread, and its
		// callback makes no dismiss call.
		startNoDialogThread(mEncryptedListAction, mEncryptedListModule, mPresistence);
	}

	private void startLoginThread(String accountStr, final String passwordStr) {
		// 登录操作
		LoginAction loginAction = new LoginAction(this, accountStr, MD5.md5(passwordStr));
		loginModule = new LoginModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				ToastUtil.showToast(RegisterEncryptedActivity.this, module.message);
				pd.dismiss();
				if ("200".equals(module.status)) {
					// loginModule is replaced by the module handed to the callback, and its info
					// supplies everything saved below.
					loginModule = (LoginModule) module;
					/**
					 * 保存数据到本地
					 */
					SharePrefenceUtil.saveUserInfo(RegisterEncryptedActivity.this, loginModule.info);
					SharePrefenceUtil.setIsLogined(RegisterEncryptedActivity.this, "0");
					SharePrefenceUtil.setPassword(RegisterEncryptedActivity.this, MD5.md5(passwordStr));
					SharePrefenceUtil.setIsBorn(RegisterEncryptedActivity.this, loginModule.info.getBabyBirthed());
					setHeadFormImageLoader(loginModule.info.getAvatar());
					// finish removes this screen, so going back from ProfileActivity does not
					// return to registration.
					startActivity(new Intent(RegisterEncryptedActivity.this, ProfileActivity.class));
					// 登录成功
					finish();

				}
			}

		});
		startThread(loginAction, loginModule, presistence);
	}

	private void alertDialog(final String[] encryptedIds, final String[] encrypteds, final TextView textView) {
		AlertDialog.Builder dialog;
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.dialog_title_select_encrypted));
		dialog.setItems(encrypteds, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(encrypteds[which]);
				// The field's view id decides which id field is written, so one dialog serves both
				// questions.
				if(textView.getId() == R.id.id_res_encrypted_problem_1_tv) {
					encrypted1Id = encryptedIds[which];
				} else if(textView.getId() == R.id.id_res_encrypted_problem_2_tv) {
					encrypted2Id = encryptedIds[which];
				}
				isThreadRun = false;
			}

		});
		dialog.setCancelable(false);// 设置页面不可取消，只能选择item
		dialog.create();
		dialog.show();
	}

	@Override
	public void onBackClick(View v) {
		finish();
		
	}
	
}
