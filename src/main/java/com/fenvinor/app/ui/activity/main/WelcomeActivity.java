/*
 * Shows a three-page swipe guide; touching the last page opens the login screen with start-app
 * extras, clears the first-use flag and finishes. Back pressed twice within 8 seconds ends the
 * whole process.
 */
package com.fenvinor.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.WelcomePagerAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements View.OnTouchListener {

	LayoutInflater mInflater;

	private ViewPager mViewPager;
	private ArrayList<View> mPageViews;
	private ImageView[] mImageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		init();
	}

	private void init() {

		mInflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		mPageViews.add(mInflater.inflate(R.layout.item0, null));
		mPageViews.add(mInflater.inflate(R.layout.item1, null));
		// The third page uses layout item3, and only it (index 2) gets the touch listener below.
		mPageViews.add(mInflater.inflate(R.layout.item3, null));

		mImageViews = new ImageView[mPageViews.size()];
		mPageViews.get(2).setOnTouchListener(this);

		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		mViewPager.setAdapter(new WelcomePagerAdapter(mPageViews));
	}

	@Override
	public void onBackClick(View view) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		Intent to = new Intent(this, LoginActivity.class);
		to.putExtra("LOGINFROM", "STARTAPP");
		to.putExtra(IConstants.FIRST_LOGIN, true);
		startActivity(to);
		// Clearing the flag makes SplashActivity skip this guide on later launches.
		SharePrefenceUtil.setFirstUseApp(this, false);
		finish();
		return false;
	}

	// 退出程序
	long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first Back always shows the toast. A second press
			// within 8000 ms, e.g. at t and t+3000, calls System.exit(0).
			if (secondTime - firstTime > 8000) {// 如果两次按键时间间隔大于8秒，则不退出
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {// 两次按键间隔不超过8秒时，退出应用
				System.exit(0);
			}

		}
		return super.onKeyUp(keyCode, event);
	}
}
