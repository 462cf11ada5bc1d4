/*
 * Checks the start-up route: the launcher activity in the manifest, the splash screen's choice of
 * guide, login or main tab, and the login and skip paths. afterSplash starts the splash from the
 * launcher intent, waits for it to finish and returns the intent it started, which a test then
 * checks or starts in turn. Preferences written through SharePrefenceUtil decide the route, so
 * each test sets them before the splash runs.
 */
package com.fenvinor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestCase
{
	private static Intent launcher()
	{
		// The query is limited to the app's own package so only its launcher entry matches.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is used; get(0) throws if the manifest declares no launcher activity.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).activityInfo.name;
		// Naming the resolved class makes the intent explicit, so start() launches exactly the
		// manifest's launcher activity.
		return intent.setClassName(RuntimeEnvironment.getApplication(), name);
	}

	private static Intent afterSplash() throws Exception
	{
		SplashActivity splash = start(SplashActivity.class, launcher());
		// The splash finishes after handing off, so once it is finishing the next intent has been
		// recorded.
		waitUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void firstUseShowsTheGuideThenLogin() throws Exception
	{
		Intent next = afterSplash();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		WelcomeActivity welcome = start(WelcomeActivity.class, next);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.myviewpager);
		// The guide has three pages, so index 2 is the last.
		assertEquals(3, pager.getAdapter().getCount());
		// Without smooth scrolling the page changes at once; the short settle lets it take effect
		// before the touch.
		pager.setCurrentItem(2, false);
		settle(100);
		// A single down event at (100, 100) on the last page is enough to move on to login; no
		// move or up event is sent.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		LoginActivity login = follow(welcome, LoginActivity.class);
		// Reached from the guide, login hides its back button.
		assertEquals(View.GONE, login.findViewById(R.id.back).getVisibility());
		// After the guide, the first-use flag is cleared, so the next launch skips the guide.
		assertTrue(!SharePrefenceUtil.getFirstUseApp(login));
	}

	@Test
	public void laterLaunchesGoToLoginOrTheMainTab() throws Exception
	{
		// With first use cleared and no login stored, the splash goes to login with FIRST_LOGIN
		// set.
		SharePrefenceUtil.setFirstUseApp(RuntimeEnvironment.getApplication(), false);
		Intent next = afterSplash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(IConstants.FIRST_LOGIN, false));

		// A stored login state of "0" sends the splash to the main tab; a successful login stores
		// the same value.
		SharePrefenceUtil.setIsLogined(RuntimeEnvironment.getApplication(), "0");
		assertEquals(MainTabActivity.class.getName(), afterSplash().getComponent().getClassName());

		// Back during the wait leaves the app, and nothing opens after it.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
		// Back is pressed while the splash is still waiting, then the activity is torn down.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Sleeping 2.5 seconds gives any delayed start time to run before the test checks that
		// none occurred.
		Thread.sleep(2500);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void logInChecksFieldsAndTheServerPassword() throws Exception
	{
		// FIRST_LOGIN with LOGINFROM set to "STARTAPP" marks a login reached from app start, after
		// which success opens the main tab.
		Intent intent = new Intent().putExtra(IConstants.FIRST_LOGIN, true).putExtra("LOGINFROM", "STARTAPP");
		LoginActivity login = start(LoginActivity.class, intent);
		// An empty phone number is refused first, then a seven-digit one as badly formed.
		click(login, R.id.id_login_activity_login_btn);
		assertEquals(login.getString(R.string.toast_input_phone_number), lastToast());
		type(login, R.id.id_login_activity_account_et, "1380000");
		click(login, R.id.id_login_activity_login_btn);
		assertEquals(login.getString(R.string.toast_phone_number_format_error), lastToast());

		type(login, R.id.id_login_activity_account_et, PHONE1);
		// The server rejects the wrong password, so no user info is saved and the screen stays
		// open.
		type(login, R.id.id_login_activity_psw_et, "654321");
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(() -> "密码错误，请重新输入".equals(lastToast()));
		assertNull(SharePrefenceUtil.getUserInfo(login));
		assertTrue(!login.isFinishing());

		type(login, R.id.id_login_activity_psw_et, PASSWORD);
		click(login, R.id.id_login_activity_login_btn);
		// The right password saves the user with the server's login token, stores state "0" and
		// moves on to the main tab.
		waitUntil(login::isFinishing);
		assertEquals(PHONE1, SharePrefenceUtil.getUserInfo(login).getMobilePhone());
		assertEquals(server.user(PHONE1).getString("LoginToken"), SharePrefenceUtil.getUserInfo(login).getLoginToken());
		assertEquals("0", SharePrefenceUtil.getIsLogined(login));
		follow(login, MainTabActivity.class);
	}

	@Test
	public void skipOpensTheMainTabLoggedOut() throws Exception
	{
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("LOGINFROM", "STARTAPP"));
		// Skip stores "-1" as the login state and opens the main tab with no user.
		click(login, R.id.action_skip_tv);
		assertEquals("-1", SharePrefenceUtil.getIsLogined(login));
		assertTrue(login.isFinishing());
		follow(login, MainTabActivity.class);
	}
}
