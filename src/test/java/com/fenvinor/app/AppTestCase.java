package com.fenvinor.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the in-process stand-in server, with helpers to let the
 * looper and the background requests run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase
{
	public static final String PHONE1 = "13800000001";
	public static final String PHONE2 = "13800000002";
	public static final String PASSWORD = "123456";

	protected static StubServer server;

	@BeforeClass
	public static void startServer()
	{
		server = StubServer.start(StubServer.PORT);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/** Runs the main looper until the condition holds, giving background tasks time to answer. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets the looper and background tasks run for a while. */
	public static void settle(long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type)
	{
		return start(type, null);
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return (T) start(expected, next);
	}

	public static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null && view.performClick());
	}

	/** Turns the device's network off or back on; HttpTask checks it before each request. */
	public static void network(boolean on)
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static String lastToast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the log-in screen, as a user would, and waits until it closes. */
	public static void logIn(String phone) throws Exception
	{
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.id_login_activity_account_et, phone);
		type(login, R.id.id_login_activity_psw_et, PASSWORD);
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(login::isFinishing);
	}
}
