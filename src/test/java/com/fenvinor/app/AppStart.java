/*
 * Walks the app in Robolectric as a user would, from the manifest's launcher activity through each
 * guide page, log-in and the main tabs, saving a numbered PNG of every screen under
 * target/screens. Each step waits for the current screen to finish and then follows the activity
 * it started, so the steps must stay in this order.
 */
package com.fenvinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app from the manifest's launcher as a user meets it, against the
 * stand-in server, and saves a PNG of each screen it reaches under target/screens/. Not part of
 * the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase
{
	/**
	 * Counter of saved screens, giving file names their order prefix.
	 */
	private int shot;

	@Test
	public void run() throws Exception
	{
		// Finds the launcher activity through a MAIN/LAUNCHER intent on this package, then loads
		// that class by name to build it.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		launcher.setClassName(RuntimeEnvironment.getApplication(), name);
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(name).asSubclass(Activity.class), launcher).setup().get();
		save(splash, "splash");
		// Idles the looper until the splash screen finishes, after which the activity it started
		// can be followed.
		waitUntil(splash::isFinishing);

		WelcomeActivity welcome = follow(splash, WelcomeActivity.class);
		save(welcome, "guide-1");
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.myviewpager);
		for (int page = 1; page < pager.getAdapter().getCount(); page++)
		{
			pager.setCurrentItem(page, false);
			save(welcome, "guide-" + (page + 1));
		}
		// This touch on the last guide page is expected to open the log-in screen followed next.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));

		LoginActivity login = follow(welcome, LoginActivity.class);
		save(login, "login");
		type(login, R.id.id_login_activity_account_et, PHONE1);
		type(login, R.id.id_login_activity_psw_et, PASSWORD);
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(login::isFinishing);

		MainTabActivity main = follow(login, MainTabActivity.class);
		// Gives the main screen's requests time to answer before the shot.
		settle(3000);
		save(main, "home");
		click(main, R.id.fl_mine);
		settle(1000);
		save(main, "mine");
	}

	private void save(Activity activity, String name) throws Exception
	{
		settle(300);
		View root = activity.getWindow().getDecorView();
		// Draws the laid-out decor view into an ARGB bitmap; the settle before it lets pending
		// layout and posted work run.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// ++shot numbers the files in run order, so the third shot, guide-2, becomes
		// 03-guide-2.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
