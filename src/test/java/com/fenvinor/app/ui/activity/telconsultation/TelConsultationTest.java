/*
 * Drives the main screen into the telephone consultation screen and checks its call button in two
 * states. Logged out, a tap leads to the log-in screen and no dialog opens. After logging in
 * there, a tap opens a dialog whose shown number is the one the call intent dials, and the dialog
 * closes once it dials.
 */
package com.fenvinor.app.ui.activity.telconsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TelConsultationTest extends AppTestCase
{
	@Test
	public void callNeedsALogInThenDialsTheShownNumber() throws Exception
	{
		MainTabActivity main = start(MainTabActivity.class);
		settle(300);
		// Empties the queue of activities the main screen started while settling, so the next
		// start seen is the one the consultation tap causes.
		while (shadowOf(main).getNextStartedActivity() != null)
		{
		}
		click(main, R.id.img_tel_consultation);
		TelConsultationActivity tel = follow(main, TelConsultationActivity.class);

		// Logged out: the call button leads to log-in and no dialog opens.
		click(tel, R.id.iv_tel);
		LoginActivity login = follow(tel, LoginActivity.class);
		assertEquals(null, ShadowDialog.getLatestDialog());
		type(login, R.id.id_login_activity_account_et, PHONE1);
		type(login, R.id.id_login_activity_psw_et, PASSWORD);
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(login::isFinishing);
		// Logging in only finishes the log-in screen and starts nothing, which leaves the
		// consultation screen underneath for the next tap.
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// Logged in, the dialog shows the number, and its call button dials the same digits.
		click(tel, R.id.iv_tel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = ((TextView) dialog.findViewById(R.id.tv_phonenum)).getText().toString();
		assertEquals("400-000-0000", shown);
		dialog.findViewById(R.id.tv_tel).performClick();
		Intent call = shadowOf(tel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dashes are stripped before dialing, so "400-000-0000" must arrive as "tel:4000000000".
		assertEquals("tel:" + shown.replace("-", ""), call.getDataString());
		assertFalse(dialog.isShowing());
	}
}
