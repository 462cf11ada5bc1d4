package com.welsanex.app.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.widget.MenuBarView;
import com.core.lib.widget.NoScrollViewPager;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.fragment.FragmentPwdMobile;
import com.welsanex.app.usercenter.fragment.FragmentPwdQuestion;
import com.welsanex.app.usercenter.fragment.FragmentPwdTell;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class ForgetPwdActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, MenuBarView.OnMenuBarListener
{
	/**
	 * 单例对象
	 */
	private static ForgetPwdActivity mInstance = null;
	/**
	 * 页的数量
	 */
	private static final int TAB_COUNT = 3;
	private NoScrollViewPager mViewPager = null;
	private MenuBarView mMenuBarView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_forget_pwd_activity);
		mInstance = this;
		
		init();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mInstance = null;
	}
	
	/**
	 * 获取实例
	 */
	public static ForgetPwdActivity getInstance()
	{
		return mInstance;
	}
	
	@Override
	public void onBackPressed()
	{
		finish(true);
	}
	
	private void init()
	{
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("找回密码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		// Fragment链表
		FragmentPwdMobile fragmentOne = new FragmentPwdMobile();
		FragmentPwdQuestion fragmentTwo = new FragmentPwdQuestion();
		FragmentPwdTell fragmentThree = new FragmentPwdTell();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		
		// 添加Fragment到链表中
		fragmentList.add(fragmentOne);
		fragmentList.add(fragmentTwo);
		fragmentList.add(fragmentThree);
		
		mViewPager = (NoScrollViewPager)findViewById(R.id.viewPager);
		mViewPager.setAdapter(new FragmentPageAdapter(
				getSupportFragmentManager(),
				fragmentList, 
				null, 
				null));
		mViewPager.setNoScroll(false);
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
		mViewPager.setOffscreenPageLimit(TAB_COUNT - 1);
		
		mMenuBarView = (MenuBarView)findViewById(R.id.menuBar);
		mMenuBarView.setOnMenuBarListener(this);
		mMenuBarView.setSelectedIndex(0);
	}
	
	/**
	 * 选中菜单位置
	 */
	public int getMainMenuSelected()
	{
		return mViewPager.getCurrentItem();
	}

	class MyViewChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrollStateChanged(int state) 
		{
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			
		}

		@Override
		public void onPageSelected(int index) 
		{
			mMenuBarView.setSelectedIndex(index);
		}
	}
	
	@Override
	public void onMenuBarItemSelected(int menuIndex)
	{
		if (menuIndex != getMainMenuSelected())
		{
			mViewPager.setCurrentItem(menuIndex);
		}
	}
	
	@Override
	public void onTopbarLeftLayoutSelected()
	{
		finish(true);
	}
}
