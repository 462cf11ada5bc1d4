/*
 * Drives the forgotten-password screen, opened from the log-in screen, through its three tabs:
 * recovery by SMS code, recovery by security questions, and a help tab that dials a service
 * number. Each test checks toasts, view visibility and the password the server stores, and the
 * recovery tests end by logging in with the new password. The login field holds the log-in screen
 * that openForgot started, which logInWith types into once the recovery screen has finished.
 */
package com.fenvinor.app.ui.activity.forgetpsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ForgetPswTest extends AppTestCase
{
	/**
	 * Set by openForgot; logInWith types into this same screen, so openForgot must run first.
	 */
	private LoginActivity login;

	private ForgetPswActivity openForgot() throws Exception
	{
		login = start(LoginActivity.class, new Intent().putExtra("LOGINFROM", "STARTAPP"));
		click(login, R.id.id_login_activity_forget_psw_tv);
		return follow(login, ForgetPswActivity.class);
	}

	/** Back on the log-in screen, the new password lets the user in. */
	private void logInWith(String phone, String password) throws Exception
	{
		type(login, R.id.id_login_activity_account_et, phone);
		type(login, R.id.id_login_activity_psw_et, password);
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(login::isFinishing);
		// Checks that the user saved in preferences is the expected phone, not only that the
		// screen closed.
		assertEquals(phone, SharePrefenceUtil.getUserInfo(login).getMobilePhone());
	}

	/**
	 * Only for checks that answer at once: the toast is read right after the click, with no
	 * waiting.
	 */
	private static void tip(ForgetPswActivity forgot, int button, int message)
	{
		click(forgot, button);
		assertEquals(forgot.getString(message), lastToast());
	}

	private static int visibility(ForgetPswActivity forgot, int id)
	{
		return forgot.findViewById(id).getVisibility();
	}

	private static String text(ForgetPswActivity forgot, int id)
	{
		return ((TextView) forgot.findViewById(id)).getText().toString();
	}

	@Test
	public void recoverBySmsCode() throws Exception
	{
		// Runs the whole flow for each account, each with its own new password.
		String[][] accounts = {{PHONE1, "new111"}, {PHONE2, "new222"}};
		for (String[] account : accounts)
		{
			String phone = account[0];
			ForgetPswActivity forgot = openForgot();
			assertEquals(View.VISIBLE, visibility(forgot, R.id.id_forgetpsw_mobile_layout));
			type(forgot, R.id.id_forget_psw_activity_account_et, phone);
			click(forgot, R.id.id_forget_psw_activity_get_captcha_btn);
			waitUntil(() -> "验证码已发送，请注意查收".equals(lastToast()));
			// Reads the code the server holds for this phone, so the test needs no SMS.
			String code = server.captcha(phone);

			// Picks a wrong code sure to differ from the real one: 111111 if the real code is
			// 000000, otherwise 000000.
			type(forgot, R.id.id_forget_psw_activity_captcha_et, "000000".equals(code) ? "111111" : "000000");
			click(forgot, R.id.id_forget_psw_activity_confirm_btn);
			waitUntil(() -> "验证码错误，请重新输入".equals(lastToast()));
			// A wrong code must leave the new-password fields hidden.
			assertEquals(View.GONE, visibility(forgot, R.id.id_forget_psw_activity_new_psw_layout));

			type(forgot, R.id.id_forget_psw_activity_captcha_et, code);
			click(forgot, R.id.id_forget_psw_activity_confirm_btn);
			waitUntil(() -> visibility(forgot, R.id.id_forget_psw_activity_new_psw_layout) == View.VISIBLE);
			// Once the code is accepted the phone field must be disabled, so the number cannot
			// change before the reset.
			assertFalse(forgot.findViewById(R.id.id_forget_psw_activity_account_et).isEnabled());
			type(forgot, R.id.id_forget_psw_activity_new_psw_et, account[1]);
			type(forgot, R.id.id_forget_psw_activity_confirm_new_psw_et, account[1]);
			click(forgot, R.id.id_forget_psw_activity_confirm_btn);
			waitUntil(forgot::isFinishing);
			// The shared progress dialog must be closed once the screen finishes.
			assertFalse(BaseActivity.pd.isShowing());
			// The server keeps the MD5 hex of the password, so the stored value is compared with
			// md5 of the new one.
			assertEquals(MD5.md5(account[1]), server.user(phone).getString("Password"));
			logInWith(phone, account[1]);
		}
	}

	@Test
	public void recoverBySecurityQuestions() throws Exception
	{
		ForgetPswActivity forgot = openForgot();
		forgot.findViewById(R.id.id_forgetpsw_encrypted).performClick();
		assertEquals(View.VISIBLE, visibility(forgot, R.id.id_forgetpsw_problem_layout));
		assertEquals(View.GONE, visibility(forgot, R.id.id_forgetpsw_mobile_layout));

		// an account without questions gets the dialog
		type(forgot, R.id.id_forget_psw_account_et, PHONE2);
		click(forgot, R.id.id_forget_psw_confirm_btn);
		// Waits for any showing dialog, then checks it is the no-questions notice by its content
		// text.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(forgot.getString(R.string.dialog_content_no_encrypted),
				((TextView) dialog.findViewById(R.id.sweet_alert_content)).getText().toString());
		assertTrue(dialog.findViewById(R.id.sweet_alert_confirm).performClick());
		// After confirming, the question fields stay hidden for the account without questions.
		assertEquals(View.GONE, visibility(forgot, R.id.id_forget_psw_item_layout));

		// the user's two questions are shown
		type(forgot, R.id.id_forget_psw_account_et, PHONE1);
		click(forgot, R.id.id_forget_psw_confirm_btn);
		waitUntil(() -> visibility(forgot, R.id.id_forget_psw_item_layout) == View.VISIBLE);
		assertEquals("问题1：您的出生地是？", text(forgot, R.id.id_forget_psw_problem_1_tv));
		assertEquals("问题2：您最喜欢的食物是？", text(forgot, R.id.id_forget_psw_problem_2_tv));
		assertFalse(forgot.findViewById(R.id.id_forget_psw_account_et).isEnabled());

		// Kept so the wrong-answer attempt can be shown to change nothing on the server.
		String before = server.user(PHONE1).getString("Password");
		type(forgot, R.id.id_forget_psw_answer_1_et, "杭州");
		type(forgot, R.id.id_forget_psw_answer_2_et, "包子");
		type(forgot, R.id.id_forget_psw_psw_et, "qa1234");
		type(forgot, R.id.id_forget_psw_confirm_psw_et, "qa1234");
		click(forgot, R.id.id_forget_psw_confirm_btn);
		// Only answer 2 is retyped below, so 包子 is the wrong answer in this attempt.
		waitUntil(() -> "密保答案不正确".equals(lastToast()));
		assertFalse(forgot.isFinishing());
		assertEquals(before, server.user(PHONE1).getString("Password"));

		type(forgot, R.id.id_forget_psw_answer_2_et, "饺子");
		click(forgot, R.id.id_forget_psw_confirm_btn);
		waitUntil(forgot::isFinishing);
		assertEquals(MD5.md5("qa1234"), server.user(PHONE1).getString("Password"));
		logInWith(PHONE1, "qa1234");
	}

	@Test
	public void helpTabDialsTheServiceNumber() throws Exception
	{
		ForgetPswActivity forgot = openForgot();
		forgot.findViewById(R.id.id_forgetpsw_help).performClick();
		assertEquals(View.VISIBLE, visibility(forgot, R.id.id_forgetpsw_help_layout));
		ViewGroup help = (ViewGroup) forgot.findViewById(R.id.id_forgetpsw_help_layout);
		View call = null;
		for (int i = 0; i < help.getChildCount(); i++)
		{
			// Takes the last child of the help panel with a click listener as the call button.
			if (help.getChildAt(i).hasOnClickListeners())
			{
				call = help.getChildAt(i);
			}
		}
		assertTrue(call.performClick());
		Intent dial = shadowOf(forgot).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent must carry the phonenum string as a tel: URI.
		assertEquals("tel:" + forgot.getString(R.string.phonenum), dial.getData().toString());
	}

	@Test
	public void recoveryChecksItsFields() throws Exception
	{
		ForgetPswActivity forgot = openForgot();
		// With an empty phone field the captcha button only toasts; a 7-digit number then gives
		// the format error.
		tip(forgot, R.id.id_forget_psw_activity_get_captcha_btn, R.string.toast_input_phone_number);
		type(forgot, R.id.id_forget_psw_activity_account_et, "1380000");
		tip(forgot, R.id.id_forget_psw_activity_get_captcha_btn, R.string.toast_phone_number_format_error);
		// Confirming with no code entered gives the code format error.
		tip(forgot, R.id.id_forget_psw_activity_confirm_btn, R.string.toast_captcha_format_error);

		// a code that was never sent is refused by the server
		type(forgot, R.id.id_forget_psw_activity_account_et, PHONE2);
		type(forgot, R.id.id_forget_psw_activity_captcha_et, "123456");
		click(forgot, R.id.id_forget_psw_activity_confirm_btn);
		waitUntil(() -> "请先获取验证码".equals(lastToast()));

		// new password rules, once the code is accepted
		click(forgot, R.id.id_forget_psw_activity_get_captcha_btn);
		waitUntil(() -> "验证码已发送，请注意查收".equals(lastToast()));
		type(forgot, R.id.id_forget_psw_activity_captcha_et, server.captcha(PHONE2));
		// The same confirm button first checks the code, then, with the code accepted, checks the
		// new password fields.
		int button = R.id.id_forget_psw_activity_confirm_btn;
		click(forgot, button);
		waitUntil(() -> "验证码正确".equals(lastToast()));
		tip(forgot, button, R.string.toast_input_new_psw);
		// Five characters is refused as too short and six passes the length check; abc124 then
		// fails as not matching abc123.
		type(forgot, R.id.id_forget_psw_activity_new_psw_et, "abc12");
		tip(forgot, button, R.string.toast_psw_length_error);
		type(forgot, R.id.id_forget_psw_activity_new_psw_et, "abc123");
		type(forgot, R.id.id_forget_psw_activity_confirm_new_psw_et, "abc124");
		tip(forgot, button, R.string.toast_psw_no_like);

		// security questions: phone and answers
		forgot.findViewById(R.id.id_forgetpsw_encrypted).performClick();
		tip(forgot, R.id.id_forget_psw_confirm_btn, R.string.toast_input_phone_number);
		// An unregistered number passes the local checks, and the server's reply gives the
		// not-registered toast.
		type(forgot, R.id.id_forget_psw_account_et, "13900009999");
		click(forgot, R.id.id_forget_psw_confirm_btn);
		waitUntil(() -> "该手机号未注册".equals(lastToast()));
		type(forgot, R.id.id_forget_psw_account_et, PHONE1);
		click(forgot, R.id.id_forget_psw_confirm_btn);
		waitUntil(() -> visibility(forgot, R.id.id_forget_psw_item_layout) == View.VISIBLE);
		type(forgot, R.id.id_forget_psw_answer_1_et, "杭州");
		// With only the first answer filled, the empty second answer is refused before any request
		// and the screen stays open.
		tip(forgot, R.id.id_forget_psw_confirm_btn, R.string.toast_answer_no_null);
		assertFalse(forgot.isFinishing());
	}
}
