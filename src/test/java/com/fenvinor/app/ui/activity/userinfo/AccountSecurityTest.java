/*
 * Tests the account screens reached from the "me" tab against the stub server, reading what the
 * server stored after each action. The password change is checked for its local validation
 * messages, a server refusal, the stored MD5 hash and the log-ins that follow, and it ends by
 * restoring the original password. Security questions are set for a user without them and changed
 * for one who has them, then read back through the password recovery screen. Feedback must reach
 * ten characters, and each submission is stored with the user and the optional phone.
 */
package com.fenvinor.app.ui.activity.userinfo;

import static com.fenvinor.app.ui.activity.userinfo.UserInfoTest.mine;
import static com.fenvinor.app.ui.activity.userinfo.UserInfoTest.open;
import static com.fenvinor.app.ui.activity.userinfo.UserInfoTest.tap;
import static com.fenvinor.app.ui.activity.userinfo.UserInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.ui.activity.forgetpsw.ForgetPswActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.setting.SuggestionActivity;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The password, the security questions and the feedback, from the "me" tab. */
public class AccountSecurityTest extends AppTestCase
{
	/**
	 * View ids of the password screen; the new-password field's id carries a register prefix.
	 */
	private static final int CURRENT = R.id.id_edit_psw_activity_psw_et, NEW = R.id.id_register_activity_psw_et,
			AGAIN = R.id.id_edit_psw_activity_confirm_psw_et, CONFIRM = R.id.id_edit_psw_activity_confirm_btn;

	private static LoginActivity logInWith(String password)
	{
		LoginActivity login = start(LoginActivity.class);
		// Types the account and password and taps log-in without waiting, so callers wait for the
		// toast or for the screen to finish.
		tap(login, R.id.id_login_activity_login_btn, R.id.id_login_activity_account_et, PHONE1, R.id.id_login_activity_psw_et, password);
		return login;
	}

	@Test
	public void passwordIsCheckedChangedOnTheServerAndWorksAtTheNextLogIn() throws Exception
	{
		EditPasswordActivity edit = open(mine(PHONE1), R.id.rl_password, EditPasswordActivity.class).get();
		// Typed text stays between taps, so each later tap types only the fields it changes; here
		// the current password is still empty.
		assertEquals("请输入当前密码", tap(edit, CONFIRM, NEW, "abc123", AGAIN, "abc123"));
		assertEquals("请输入新密码", tap(edit, CONFIRM, CURRENT, PASSWORD, NEW, ""));
		// Five characters is one short of the minimum of six.
		assertEquals("密码不能少于6位", tap(edit, CONFIRM, NEW, "abc12"));
		assertEquals("两次输入的密码不一致", tap(edit, CONFIRM, NEW, "abc123", AGAIN, "abc124"));

		// The server refuses a wrong current password, and the screen stays.
		tap(edit, CONFIRM, CURRENT, "654321", AGAIN, "abc123");
		// NEW still holds "abc123" from the earlier tap, so only the current password is wrong.
		waitUntil(() -> "原密码错误".equals(lastToast()));
		assertTrue(!edit.isFinishing());
		// The server still holds the hash of the old password.
		assertEquals(MD5.md5(PASSWORD), server.user(PHONE1).getString("Password"));

		// The new password and its confirmation are trimmed alike.
		tap(edit, CONFIRM, CURRENT, PASSWORD, AGAIN, "abc123 ");
		// AGAIN got a trailing space while NEW holds "abc123", so success here means both are
		// trimmed before they are compared.
		waitUntil(edit::isFinishing);
		assertEquals("密码修改成功", lastToast());
		assertEquals(MD5.md5("abc123"), server.user(PHONE1).getString("Password"));
		// The old password must now fail.
		LoginActivity login = logInWith(PASSWORD);
		waitUntil(() -> "密码错误，请重新输入".equals(lastToast()));
		assertTrue(!login.isFinishing());
		// logInWith returns at once, so the wait is on this second log-in screen finishing.
		waitUntil(logInWith("abc123")::isFinishing);
		// A successful log-in stores the server's current token locally.
		assertEquals(server.user(PHONE1).getString("LoginToken"), SharePrefenceUtil.getUserInfo(login).getLoginToken());

		// And back to the first one.
		edit = open(mine(), R.id.rl_password, EditPasswordActivity.class).get();
		// Restores PASSWORD so that later tests logging in with it still work.
		tap(edit, CONFIRM, CURRENT, "abc123", NEW, PASSWORD, AGAIN, PASSWORD);
		waitUntil(edit::isFinishing);
		waitUntil(logInWith(PASSWORD)::isFinishing);
	}

	/** Opens a question's list, waiting for the server's list, and picks an entry. */
	private static void pick(SetEncryptedActivity set, int question, int entry) throws Exception
	{
		// Reset so the wait below sees only the dialog this click opens, not one from an earlier
		// pick.
		ShadowAlertDialog.reset();
		click(set, question);
		// The list dialog appears only after the server answers.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Entries are zero-based: entry 0 is question 1 and entry 3 is question 4, as the stored
		// "1 4" later shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** Answers, confirms, closes the success dialog and hands the result back to the profile screen. */
	private static void save(ActivityController<UserInfoActivity> info, SetEncryptedActivity set, String phone) throws Exception
	{
		tap(set, R.id.id_btn_confirm, R.id.id_res_encrypted_answer_1_et, "答案一", R.id.id_res_encrypted_answer_2_et, "答案二");
		// Waits until the latest dialog has a confirm button, which the result dialog has.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		// "未设置" (not set) gives "设置成功", "修改" gives "修改成功".
		assertEquals("密保问题" + text(info.get(), R.id.tv_encrypted).replace("未", "") + "成功！",
				((TextView) done.findViewById(R.id.sweet_alert_content)).getText().toString());
		done.findViewById(R.id.sweet_alert_confirm).performClick();
		// Confirming records locally that the user now has questions.
		assertEquals("1", SharePrefenceUtil.getUserInfo(set).getHasSecurityQuestion());
		// The profile screen was paused by open, so the result is delivered by hand, pairing its
		// request with the set screen's result code and intent.
		shadowOf(info.get()).receiveResult(shadowOf(info.get()).getNextStartedActivityForResult().intent,
				shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("修改", text(info.get(), R.id.tv_encrypted));
		JSONObject user = server.user(phone);
		// The server keeps each answer as an MD5 hash, compared here as one concatenation.
		assertEquals(MD5.md5("答案一") + MD5.md5("答案二"), user.getString("SecurityAnswer1") + user.getString("SecurityAnswer2"));
	}

	/** The two questions that password recovery asks for the phone. */
	private static String recoveryAsks(String phone) throws Exception
	{
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.id_login_activity_forget_psw_tv);
		ForgetPswActivity forget = follow(login, ForgetPswActivity.class);
		// Chooses recovery by security questions before the phone is entered.
		forget.findViewById(R.id.id_forgetpsw_encrypted).performClick();
		tap(forget, R.id.id_forget_psw_confirm_btn, R.id.id_forget_psw_account_et, phone);
		waitUntil(() -> forget.findViewById(R.id.id_forget_psw_item_layout).getVisibility() == View.VISIBLE);
		// The two question labels, joined with a space.
		return text(forget, R.id.id_forget_psw_problem_1_tv, R.id.id_forget_psw_problem_2_tv);
	}

	@Test
	public void securityQuestionsAreSetOrChangedAndAskedByRecovery() throws Exception
	{
		// Set: a user without questions.
		ActivityController<UserInfoActivity> info = open(mine(PHONE2), R.id.rl_user_info, UserInfoActivity.class);
		assertEquals("未设置", text(info.get(), R.id.tv_encrypted));
		SetEncryptedActivity set = open(info, R.id.rl_encrypted, SetEncryptedActivity.class).get();
		assertEquals(set.getString(R.string.encrypted_tip_1), text(set, R.id.id_tv_tip));
		// Confirming with no question chosen.
		assertEquals("请选择密保问题", tap(set, R.id.id_btn_confirm));
		// Without a network the list fails; once it is back the field asks again.
		network(false);
		// With the network off, tapping the field shows the no-network message instead of a list.
		click(set, R.id.id_res_encrypted_problem_1_tv);
		waitUntil(() -> set.getString(R.string.no_open_net).equals(lastToast()));
		network(true);
		// Entry 0 for both questions is refused as a duplicate below.
		pick(set, R.id.id_res_encrypted_problem_1_tv, 0);
		pick(set, R.id.id_res_encrypted_problem_2_tv, 0);
		assertEquals("两个密保问题不能相同", tap(set, R.id.id_btn_confirm));
		// Entry 3 makes the second question number 4.
		pick(set, R.id.id_res_encrypted_problem_2_tv, 3);
		assertEquals("答案不能为空", tap(set, R.id.id_btn_confirm));
		save(info, set, PHONE2);
		assertEquals("1 4", server.user(PHONE2).getString("SecurityQuestion1") + " " + server.user(PHONE2).getString("SecurityQuestion2"));
		assertEquals("问题1：您母亲的姓名是？ 问题2：您小学班主任的名字是？", recoveryAsks(PHONE2));

		// Change: the current two are shown, and the second becomes the eighth.
		info = open(mine(PHONE1), R.id.rl_user_info, UserInfoActivity.class);
		SetEncryptedActivity change = open(info, R.id.rl_encrypted, SetEncryptedActivity.class).get();
		assertEquals(set.getString(R.string.encrypted_tip_2), text(change, R.id.id_tv_tip));
		// The current questions come from the server, and the progress bar going away marks that
		// they are shown.
		waitUntil(() -> change.findViewById(R.id.title_progressBar).getVisibility() == View.GONE);
		assertEquals("您的出生地是？ 您最喜欢的食物是？", text(change, R.id.id_res_encrypted_problem_1_tv, R.id.id_res_encrypted_problem_2_tv));
		// Entry 7 is question 8, which replaces the second while the first stays question 3.
		pick(change, R.id.id_res_encrypted_problem_2_tv, 7);
		save(info, change, PHONE1);
		assertEquals("3 8", server.user(PHONE1).getString("SecurityQuestion1") + " " + server.user(PHONE1).getString("SecurityQuestion2"));
		assertEquals("问题1：您的出生地是？ 问题2：您最喜欢的一本书是？", recoveryAsks(PHONE1));
	}

	@Test
	public void feedbackNeedsTenCharactersAndIsStoredWithTheOptionalPhone() throws Exception
	{
		// The third message holds a quote and a newline, which must be stored unchanged.
		String[][] sent = {{"宝宝晚上总是哭闹，希望多些育儿文章", "13912345678"}, {"希望能增加宝宝辅食的视频课程内容", ""},
				{"希望增加\"辅食\"视频课程，\n谢谢", ""}};
		for (String[] feedback : sent)
		{
			SuggestionActivity suggestion = open(mine(PHONE1), R.id.rl_suggestion, SuggestionActivity.class).get();
			assertEquals("请输入您的意见", tap(suggestion, R.id.btn_submit));
			// "九个字的意见不够长" has nine characters, one under the minimum of ten.
			assertEquals("意见不能少于10个字", tap(suggestion, R.id.btn_submit, R.id.edt_input_suggestion, "九个字的意见不够长"));
			tap(suggestion, R.id.btn_submit, R.id.edt_input_suggestion, feedback[0], R.id.edt_phone_number, feedback[1]);
			waitUntil(suggestion::isFinishing);
			assertEquals("提交成功，感谢您的反馈", lastToast());
		}
		for (int i = 0; i < 3; i++)
		{
			// Stored in submission order, each with user ID 10001, the PHONE1 account logged in
			// here.
			JSONObject stored = server.feedback().get(i);
			assertEquals("10001 " + sent[i][0] + " " + sent[i][1], stored.getString("UserID") + " "
					+ stored.getString("TextContent") + " " + stored.getString("ContactInfo"));
		}
		// Exactly three, so the refused attempts stored nothing.
		assertEquals(3, server.feedback().size());
	}
}
