/*
 * Abstract base activity that tracks its AsyncTasks and cancels them in onDestroy. It reuses one
 * Toast for messages, checks login through the saved user info, and reads and writes the avatar
 * bitmap kept by MyApplication. It also hides the soft keyboard when a touch lands outside the
 * focused input. Subclasses supply request launching, back handling and avatar updates.
 */
package com.fenvinor.app.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.ErrorModule;
import com.fenvinor.app.network.HttpTask;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.HideSoftInput;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.util.HashMap;
import java.util.Vector;

public abstract class ThreadActivity extends Activity
{

	private Vector<AsyncTask>	mCurrentTasks;

	/** 用于回收线程 */
	public synchronized void addCurrentTask(AsyncTask mCurrentTask)
	{
		// A task is cancelled on destroy only if it was added here; the vector is created on first
		// use with room for 2 and grows as needed.
		if (mCurrentTasks == null)
		{
			mCurrentTasks = new Vector<AsyncTask>(2);
		}
		mCurrentTasks.add(mCurrentTask);
	}

	@Override
	protected void onDestroy()
	{
		if (mCurrentTasks != null)
		{
			for (AsyncTask task : mCurrentTasks)
			{
				if (task != null)
				{
					// cancel(true) may interrupt work already running in the background; finished
					// tasks are not affected.
					task.cancel(true);
				}
			}
			// Clearing the list means a later addCurrentTask starts a fresh one.
			mCurrentTasks = null;
		}
		super.onDestroy();
	}

	Toast	toast;

	public void toast(String message)
	{
		// One toast is reused, so a new message replaces the text on screen instead of queuing
		// behind it.
		if (toast == null)
		{
			toast = Toast.makeText(ThreadActivity.this, message, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setText(message);
		toast.show();

	}

	public abstract void startThread(AbsAction action, AbsModule inputModule, HttpTask task);

	public abstract void startThread(AbsAction action, AbsModule inputModule, HttpTask task, String url);

	public void toastErrorMessage(HashMap<String, AbsModule> result)
	{
		if (toast == null)
		{
			// The error must sit under key "1" as an ErrorModule; a missing entry throws
			// NullPointerException and another type throws ClassCastException.
			toast = Toast.makeText(this, ((ErrorModule) result.get("1")).errorMessage, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(((ErrorModule) result.get("1")).errorMessage);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		toast.show();

	}

	/**
	 * 是否登录
	 */
	public boolean isLogin()
	{
		UserInfo userInfo = getUserInfo();
		if (userInfo == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public UserInfo getUserInfo()
	{
		return SharePrefenceUtil.getUserInfo(ThreadActivity.this);
	}

	public void toLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public Bitmap getHeadBitmap()
	{
		// The cast holds only while the app's Application class is MyApplication.
		MyApplication app = (MyApplication) getApplication();
		return app.getHeadBitmap();
	}

	public void setHeadBitmap(Bitmap bitmap)
	{
		MyApplication app = (MyApplication) getApplication();
		app.setHeadBitmap(bitmap);
	}

	// 用于统一控制软键盘的拉出和隐藏处理
	// 1.当用点一下屏幕的时候，首先判断是否已经有输入的Edittext获取焦点，
	// 2.如果获取了，则判断点的位置是否在Edittext所在区域
	// 3.如果不在则隐藏
	// 4.如果在，则正常输入
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		// Only ACTION_DOWN is checked, and every event still goes on to super, so the tap also
		// reaches its view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (HideSoftInput.isShouldHideInput(v, ev))
			{
				HideSoftInput.hideSoftInput(v.getWindowToken(), this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public abstract void onBackClick(View view);

	/**
	 * 更新头像
	 */
	public abstract void upDateHead(String uri);
}
