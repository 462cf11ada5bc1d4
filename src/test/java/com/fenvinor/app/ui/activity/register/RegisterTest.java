/*
 * Tests registration by SMS code and by security questions, the input checks on both forms, and
 * the profile screen that follows for a born or expected baby, logged in or out. openRegister
 * reaches the register screen from a login screen started as app start, getCode asks for a code
 * and waits for the sent toast, and fillRegister fills the code and both passwords and submits.
 * registerNew joins these, using the code the server issued. Results are read back from the
 * server's user record, where passwords and answers are stored as MD5, and from shared
 * preferences.
 */
package com.fenvinor.app.ui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.todayknowlege.TodayKnowledgeActivity;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterTest extends AppTestCase
{
	private static final String SENT = "验证码已发送，请注意查收";

	private static RegisterActivity openRegister() throws Exception
	{
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LOGINFROM", "STARTAPP"));
		click(login, R.id.id_login_activity_register_btn);
		return follow(login, RegisterActivity.class);
	}

	private static void getCode(RegisterActivity register, String phone) throws Exception
	{
		type(register, R.id.id_register_activity_account_et, phone);
		click(register, R.id.id_register_activity_get_captcha_btn);
		// The sent toast comes only after the code request is answered, so the caller waits for it
		// before going on.
		waitUntil(() -> SENT.equals(lastToast()));
	}

	private static void fillRegister(RegisterActivity register, String code, String password)
	{
		type(register, R.id.id_register_activity_captcha_et, code);
		type(register, R.id.id_register_activity_psw_et, password);
		type(register, R.id.id_register_activity_confirm_psw_et, password);
		click(register, R.id.id_register_activity_register_btn);
	}

	private static void tip(Activity activity, int button, int message)
	{
		click(activity, button);
		assertEquals(activity.getString(message), lastToast());
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ProfileActivity registerNew(String phone) throws Exception
	{
		RegisterActivity register = openRegister();
		getCode(register, phone);
		// server.captcha reads the code the server issued for this phone, so registration goes
		// through without an SMS.
		fillRegister(register, server.captcha(phone), PASSWORD);
		waitUntil(register::isFinishing);
		return follow(register, ProfileActivity.class);
	}

	/** Opens a popup picker by its row and confirms the value it shows. */
	private static void pick(ProfileActivity profile, int row)
	{
		click(profile, row);
		// Its ok button confirms whatever value the picker shows, here always its default.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(R.id.number_picker_ok).performClick());
	}

	@Test
	public void registerBySmsCodeLogsInAndOpensTheProfile() throws Exception
	{
		String[][] accounts = {{"13900000011", "abc123"}, {"13900000012", "xyz789"}};
		for (String[] account : accounts)
		{
			String phone = account[0];
			RegisterActivity register = openRegister();
			type(register, R.id.id_register_activity_account_et, PHONE1);
			click(register, R.id.id_register_activity_get_captcha_btn);
			// An already registered phone gets a toast and leaves the phone field editable.
			waitUntil(() -> "该手机号已注册".equals(lastToast()));
			assertTrue(register.findViewById(R.id.id_register_activity_account_et).isEnabled());

			getCode(register, phone);
			// Once a code is sent the phone field locks and the button shows a countdown.
			assertFalse(register.findViewById(R.id.id_register_activity_account_et).isEnabled());
			assertTrue(text(register, R.id.id_register_activity_get_captcha_btn).endsWith("秒"));
			String code = server.captcha(phone);
			// A wrong code sure to differ from the real one: 111111 if the real code is 000000,
			// otherwise 000000; the server must then hold no user for this phone.
			fillRegister(register, "000000".equals(code) ? "111111" : "000000", account[1]);
			waitUntil(() -> "验证码错误，请重新输入".equals(lastToast()));
			assertNull(server.user(phone));

			fillRegister(register, code, account[1]);
			waitUntil(register::isFinishing);
			JSONObject user = server.user(phone);
			// The server keeps the password's MD5, and the app stores the same hash, the login
			// token and the getIsLogined value "0".
			assertEquals(MD5.md5(account[1]), user.getString("Password"));
			UserInfo saved = SharePrefenceUtil.getUserInfo(register);
			assertEquals(user.getString("LoginToken"), saved.getLoginToken());
			assertEquals("0", SharePrefenceUtil.getIsLogined(register));
			assertEquals(MD5.md5(account[1]), SharePrefenceUtil.getPassword(register));
			// skipping the profile: the home card asks to complete it
			ProfileActivity profile = follow(register, ProfileActivity.class);
			click(profile, R.id.action_skip_tv);
			MainTabActivity main = follow(profile, MainTabActivity.class);
			// The day card view may not exist at first, so its presence is awaited before its text
			// is read.
			waitUntil(() -> main.findViewById(R.id.tv_day_view_infos) != null);
			assertEquals(main.getString(R.string.profile_info), text(main, R.id.tv_day_view_infos));
		}
	}

	@Test
	public void registerChecksItsFields() throws Exception
	{
		RegisterActivity register = openRegister();
		// Each tip appears only while every earlier check passes, so fields are filled in this
		// order: no phone, a seven-digit phone, code format, no password, a five-character
		// password, then a confirmation that doesn't match.
		tip(register, R.id.id_register_activity_get_captcha_btn, R.string.toast_input_phone_number);
		type(register, R.id.id_register_activity_account_et, "1390000");
		tip(register, R.id.id_register_activity_get_captcha_btn, R.string.toast_phone_number_format_error);
		type(register, R.id.id_register_activity_account_et, "13900000013");
		int button = R.id.id_register_activity_register_btn;
		tip(register, button, R.string.toast_captcha_format_error);
		type(register, R.id.id_register_activity_captcha_et, "123456");
		tip(register, button, R.string.toast_input_password);
		type(register, R.id.id_register_activity_psw_et, "abc12");
		tip(register, button, R.string.toast_psw_length_error);
		type(register, R.id.id_register_activity_psw_et, "abc123");
		type(register, R.id.id_register_activity_confirm_psw_et, "abc124");
		tip(register, button, R.string.toast_psw_no_like);
	}

	@Test
	public void registerBySecurityQuestionsAfterSkippingTheCode() throws Exception
	{
		// Each account: phone, zero-based indexes of the two chosen questions, then the two
		// answers.
		String[][] accounts = {{"13900000021", "2", "4", "杭州", "饺子"}, {"13900000022", "0", "7", "张三", "红楼梦"}};
		for (String[] account : accounts)
		{
			String phone = account[0];
			RegisterActivity register = openRegister();
			getCode(register, phone);
			View get = register.findViewById(R.id.id_register_activity_get_captcha_btn);
			assertFalse(get.isClickable());
			// Running the main looper sixty seconds ahead ends the countdown; the button then
			// shows its re-get text and reacts again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals(register.getString(R.string.register_reget_captcha), text(register, R.id.id_register_activity_get_captcha_btn));
			assertTrue(get.isClickable());
			click(register, R.id.id_register_activity_get_captcha_btn);
			// A second request after the countdown offers a skip dialog; confirming it closes the
			// register screen and opens the security-question screen with the phone.
			Dialog skip = ShadowDialog.getLatestDialog();
			assertTrue(skip.isShowing());
			assertTrue(skip.findViewById(R.id.sweet_alert_confirm).performClick());
			assertTrue(register.isFinishing());
			RegisterEncryptedActivity encrypted = follow(register, RegisterEncryptedActivity.class);
			assertEquals(phone, text(encrypted, R.id.id_res_encrypted_account_tv));

			int[] views = {R.id.id_res_encrypted_problem_1_tv, R.id.id_res_encrypted_problem_2_tv};
			// Without a network the list fails; once it is back the field asks again.
			network(false);
			click(encrypted, views[0]);
			waitUntil(() -> encrypted.getString(R.string.no_open_net).equals(lastToast()));
			network(true);
			for (int i = 0; i < 2; i++)
			{
				click(encrypted, views[i]);
				waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
				AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
				CharSequence[] items = shadowOf(list).getItems();
				// The question list holds eight items, the third being the birthplace question.
				assertEquals(8, items.length);
				assertEquals("您的出生地是？", items[2].toString());
				shadowOf(list).clickOnItem(Integer.parseInt(account[1 + i]));
			}
			type(encrypted, R.id.id_res_encrypted_answer_1_et, account[3]);
			type(encrypted, R.id.id_res_encrypted_answer_2_et, account[4]);
			// The password is pass plus the phone's last two digits: substring(9) of 13900000021
			// gives 21, so pass21.
			type(encrypted, R.id.id_res_encrypted_psw_et, "pass" + phone.substring(9));
			type(encrypted, R.id.id_res_encrypted_confirm_psw_et, "pass" + phone.substring(9));
			click(encrypted, R.id.id_res_encrypted_confirm_btn);
			waitUntil(encrypted::isFinishing);

			JSONObject user = server.user(phone);
			assertEquals(MD5.md5("pass" + phone.substring(9)), user.getString("Password"));
			// The server stores question numbers one-based: index 2 becomes "3", index 0 becomes
			// "1".
			assertEquals(String.valueOf(Integer.parseInt(account[1]) + 1), user.getString("SecurityQuestion1"));
			assertEquals(String.valueOf(Integer.parseInt(account[2]) + 1), user.getString("SecurityQuestion2"));
			assertEquals(MD5.md5(account[4]), user.getString("SecurityAnswer2"));
			assertEquals(user.getString("LoginToken"), SharePrefenceUtil.getUserInfo(encrypted).getLoginToken());
			assertEquals("0", SharePrefenceUtil.getIsLogined(encrypted));
			follow(encrypted, ProfileActivity.class);
		}
	}

	@Test
	public void securityQuestionsCheckAnswersAndPasswords() throws Exception
	{
		RegisterEncryptedActivity encrypted = start(RegisterEncryptedActivity.class,
				new Intent().putExtra(RegisterActivity.INTENT_KEY_MOBILE_NUMBER, "13900000023"));
		int button = R.id.id_res_encrypted_confirm_btn;
		tip(encrypted, button, R.string.toast_select_encrypted);
		// Typing into the question fields skips the dialog; the checks then run in order: no
		// question chosen, the same question twice, a missing answer, no password, no
		// confirmation, five characters, a mismatch.
		type(encrypted, R.id.id_res_encrypted_problem_1_tv, "您的出生地是？");
		type(encrypted, R.id.id_res_encrypted_problem_2_tv, "您的出生地是？");
		tip(encrypted, button, R.string.toast_select_encrypted_no_like);
		type(encrypted, R.id.id_res_encrypted_problem_2_tv, "您最喜欢的食物是？");
		type(encrypted, R.id.id_res_encrypted_answer_1_et, "杭州");
		tip(encrypted, button, R.string.toast_answer_no_null);
		type(encrypted, R.id.id_res_encrypted_answer_2_et, "饺子");
		tip(encrypted, button, R.string.toast_input_password);
		type(encrypted, R.id.id_res_encrypted_psw_et, "abc12");
		tip(encrypted, button, R.string.toast_input_new_psw);
		type(encrypted, R.id.id_res_encrypted_confirm_psw_et, "abc12");
		tip(encrypted, button, R.string.toast_psw_length_error);
		type(encrypted, R.id.id_res_encrypted_psw_et, "abc123");
		tip(encrypted, button, R.string.toast_psw_no_like);
	}

	@Test
	public void completeTheProfileBornOrDueLoggedInOrNot() throws Exception
	{
		// born, just registered: posted, then saved over the stored user (avatar kept)
		ProfileActivity profile = registerNew("13900000031");
		// Taken before submitting, to show later that the save keeps fields the form doesn't
		// touch.
		UserInfo before = SharePrefenceUtil.getUserInfo(profile);
		click(profile, R.id.id_profile_baby_born_tv);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.id_baby_born_include_layout).getVisibility());
		// Each tip names the first field still missing: sex, birthday, mother's age, birth way,
		// then the natural-birth checkbox.
		tip(profile, R.id.id_baby_born_submit_btn, R.string.toast_select_baby_sex);
		profile.findViewById(R.id.id_baby_born_female_rbtn).performClick();
		tip(profile, R.id.id_baby_born_submit_btn, R.string.toast_select_baby_birthday);
		pick(profile, R.id.id_baby_born_birthday_layout);
		tip(profile, R.id.id_baby_born_submit_btn, R.string.toast_select_monther_age);
		pick(profile, R.id.id_baby_born_monther_age_layout);
		// Confirmed without a change, the age picker gives 24 and, as later asserts show, the
		// birthday picker gives today.
		assertEquals("24", text(profile, R.id.id_baby_born_monther_age_tv));
		tip(profile, R.id.id_baby_born_submit_btn, R.string.toast_select_born_way);
		profile.findViewById(R.id.id_baby_born_cesarean_section_rbtn).performClick();
		tip(profile, R.id.id_baby_born_submit_btn, R.string.toast_select_natural);
		profile.findViewById(R.id.id_baby_born_natural_birth_no_cbox).performClick();
		click(profile, R.id.id_baby_born_submit_btn);
		waitUntil(() -> "资料保存成功".equals(lastToast()));
		follow(profile, MainTabActivity.class);
		String today = DateUtile.getCurrentSystemDate();
		JSONObject user = server.user("13900000031");
		assertEquals("1", user.getString("BabyBirthed"));
		assertEquals("2", user.getString("BabyGender"));
		assertEquals(today, user.getString("BabyBirthDate"));
		assertEquals("24", user.getString("MotherAge"));
		assertEquals("2", user.getString("BirthWay"));
		assertEquals("1", user.getString("IsPremature")); // 未足月: premature, so premature care is offered
		// With the profile saved, the today-knowledge screen opened with flag 2 shows its
		// id_today_know_9_btn.
		assertEquals(View.VISIBLE, start(TodayKnowledgeActivity.class, new Intent().putExtra(TodayKnowledgeActivity.KEY_INTENT_FLAG, 2))
				.findViewById(R.id.id_today_know_9_btn).getVisibility());
		UserInfo saved = SharePrefenceUtil.getUserInfo(profile);
		assertEquals("1", SharePrefenceUtil.getIsBorn(profile));
		assertEquals(today, saved.getBabyBirthDate());
		// Avatar and security-question flag match the snapshot, so the profile is merged into the
		// stored user and doesn't replace it.
		assertEquals(before.getAvatar(), saved.getAvatar());
		assertEquals(before.getHasSecurityQuestion(), saved.getHasSecurityQuestion());

		// not born, another new account: the due date is posted and saved
		profile = registerNew("13900000032");
		click(profile, R.id.id_profile_delivery_tv);
		tip(profile, R.id.id_delivery_submit_btn, R.string.toast_select_delivery_date);
		pick(profile, R.id.id_delivery_layout);
		// The due date picker's default, read off the screen and compared with both the server and
		// preferences.
		String due = text(profile, R.id.id_delivery_date_tv);
		click(profile, R.id.id_delivery_submit_btn);
		waitUntil(() -> "资料保存成功".equals(lastToast()));
		follow(profile, MainTabActivity.class);
		assertEquals("0", server.user("13900000032").getString("BabyBirthed"));
		assertEquals(due, server.user("13900000032").getString("DueDate"));
		assertEquals("0", SharePrefenceUtil.getIsBorn(profile));
		assertEquals("0", SharePrefenceUtil.getUserInfo(profile).getBabyBirthed());
		assertEquals(due, SharePrefenceUtil.getUserInfo(profile).getDueDate());

		// logged out: saved locally only; skip opens the main tab
		SharePrefenceUtil.clearShareUserData(profile);
		profile = start(ProfileActivity.class);
		click(profile, R.id.id_profile_delivery_tv);
		pick(profile, R.id.id_delivery_layout);
		click(profile, R.id.id_delivery_submit_btn);
		follow(profile, MainTabActivity.class);
		assertEquals("0", SharePrefenceUtil.getIsBorn(profile));
		assertEquals("0", SharePrefenceUtil.getProfile(profile).getBabyBirthed());
		assertEquals(today, SharePrefenceUtil.getProfile(profile).getDueDate());
		// Skipping also finishes the profile screen and opens the main tab.
		click(profile, R.id.action_skip_tv);
		assertTrue(profile.isFinishing());
		follow(profile, MainTabActivity.class);
	}
}
