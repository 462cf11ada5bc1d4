/*
 * Shows the splash layout, registers with the Baidu push service and clears a stored picture
 * directory on first run or after a version change, then after 2000 ms opens the next screen and
 * finishes. The next screen is chosen from saved preferences: the welcome guide while the
 * first-use flag is set, the main tabs when the login flag is anything but "-1", otherwise the
 * login screen with start-app extras. onDestroy cancels the timer so leaving early opens nothing.
 * startLoginThread logs in in the background and, on status "200", stores the returned user data
 * in preferences.
 */
package com.fenvinor.app.ui.activity.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.login.LoginAction;
import com.fenvinor.app.presistence.login.LoginModule;
import com.fenvinor.app.push.Utils;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	private LoginModule loginModule;
	private Timer time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initWithApiKey();
		hasDeleteDir();
		time = new Timer();
		// The task runs on the Timer's own background thread, 2000 ms after onCreate schedules it.
		time.schedule(new TimerTask() {

			@Override
			public void run() {
				Intent mIntent = new Intent();
				// The first-use check comes before the login check, so a device with a saved login
				// still sees the guide until WelcomeActivity clears the flag.
				if (SharePrefenceUtil.getFirstUseApp(SplashActivity.this)) { // 第一次使用该应用进入引导页面
					mIntent.setClass(SplashActivity.this, WelcomeActivity.class);

				} else {
					// 判断是否登录
					if (!SharePrefenceUtil.getIsLogined(SplashActivity.this)
							.equals("-1")) {
						mIntent.setClass(SplashActivity.this,
								MainTabActivity.class);
					} else {
						// These extras tell LoginActivity it was opened from app start rather than
						// from inside the app.
						mIntent.putExtra(IConstants.FIRST_LOGIN, true);
						mIntent.putExtra("LOGINFROM", "STARTAPP");
						mIntent.setClass(SplashActivity.this,
								LoginActivity.class);
					}
				}
				// Finishing right after starting the next screen takes the splash off the back
				// stack, so Back from that screen does not return here.
				startActivity(mIntent);
				finish();
			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash with Back ends the wait, so the next screen is not opened after.
		time.cancel();
	}

	private void initWithApiKey() {
		// The API key is read from the manifest meta-data entry "api_key" through
		// Utils.getMetaValue.
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * 首次运行或版本变化时，清除图片文件目录
	 */
	private void hasDeleteDir() {
		try {
			String hasDeleteDir = SharePrefenceUtil.getDeleteDir(this);
			// "-1" marks a directory never cleared. This branch deletes it, records the current
			// version name and sets the flag to "1", so later launches take the version-compare
			// branch.
			if ("-1".equals(hasDeleteDir)) {
				FileUtils.deleteDir(new File(IConstants.SDPATH
						+ IConstants.TODAY_KNOWLEDGE_PATH));
				SharePrefenceUtil.setVersionName(this, getVersionName());
				SharePrefenceUtil.setDeleteDir(this, "1");
			} else {
				// On later launches the directory is deleted only when the stored version name
				// differs from the installed one, e.g. stored "1.0" and installed "1.1" deletes it
				// and stores "1.1".
				if (!getVersionName().equals(
						SharePrefenceUtil.getVersionName(this))) {
					FileUtils.deleteDir(new File(IConstants.SDPATH
							+ IConstants.TODAY_KNOWLEDGE_PATH));
					SharePrefenceUtil.setVersionName(this, getVersionName());
				}
			}
		} catch (Exception e) {
			// Any failure, including the package lookup in getVersionName, is only printed;
			// onCreate goes on to schedule the timer.
			e.printStackTrace();
		}
	}

	/**
	 * On status "200" the callback replaces loginModule with the returned module and saves its
	 * user info, the login flag "0", the born flag and the avatar; any other status leaves
	 * preferences unchanged.
	 */
	private void startLoginThread(String accountStr, String passwordStr) {
		LoginAction loginAction = new LoginAction(this, accountStr, passwordStr);
		loginModule = new LoginModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				if ("200".equals(module.status)) {
					loginModule = (LoginModule) module;
					SharePrefenceUtil.saveUserInfo(SplashActivity.this,
							loginModule.info);
					SharePrefenceUtil.setIsLogined(SplashActivity.this, "0");
					SharePrefenceUtil.setIsBorn(SplashActivity.this,
							loginModule.info.getBabyBirthed());
					setHeadFormImageLoader(loginModule.info.getAvatar());
				}
			}
		});

		startNoDialogThread(loginAction, loginModule, presistence);
	}

	/**
	 * Empty on purpose: the splash ignores the base activity's back-click hook.
	 */
	@Override
	public void onBackClick(View view) {

	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0表示不附加标志
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Reads the version name of this app's own package, asking for no extra flags.
		return packInfo.versionName;
	}

}
