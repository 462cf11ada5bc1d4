package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.app.utils.Setting;
import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UmengHelper;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowCloudUploadActivity;
import com.welsanex.app.fun.grow.GrowHomeShareActivity;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.fun.grow.fragment.FragmentHotPhoto;
import com.welsanex.app.fun.grow.setting.GrowSettingActivity;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabFragmentThree extends BaseFragment implements AsyncRequest
{
	private static final int MSG_TEST = 1;						// 测试

	/**
	 * 主界面
	 */
	private View mMainView = null;
	/**
	 * 初始化数据是否成功
	 */
	private boolean mInitDataSuccess = false;
	private ViewPager mViewPager = null;
	/**
	 * 管理
	 */
	private ImageView mSettingImageView = null;
	private LinearLayout mTabLayoutOne = null;
	private LinearLayout mTabLayoutTwo = null;	
	private int mCurrentTab = 0;
	/**
	 * 消息数目
	 */
	private TextView mMessageThreeTextView = null;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_three, null, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// 当创建View成功后删除原来的View
		ViewGroup p = (ViewGroup)mMainView.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onDestroy() 
	{		
		super.onDestroy();
		mInitDataSuccess = false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !mInitDataSuccess)
		{
			mInitDataSuccess = true;
			init();
			mViewPager.setCurrentItem(0);
			updateTabLine(0);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		requestMessageCount();
	}
	private void init()
	{
		// Fragment链表
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		FragmentGrow tabOne = new FragmentGrow();
		FragmentHotPhoto tabTwo = new FragmentHotPhoto();
		
		// 添加Fragment到链表中
		fragmentList.add(tabOne);
		fragmentList.add(tabTwo);
		
		mViewPager = (ViewPager)mMainView.findViewById(R.id.viewPager);
		mViewPager.setAdapter(new FragmentPageAdapter(
				getActivity().getSupportFragmentManager(),
				fragmentList, 
				null, 
				null));
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
		mTabLayoutOne = (LinearLayout)mMainView.findViewById(R.id.tabLayout1);
		mTabLayoutTwo = (LinearLayout)mMainView.findViewById(R.id.tabLayout2);
		mSettingImageView = (ImageView)mMainView.findViewById(R.id.settingImageView);
		mTabLayoutOne.setOnClickListener(mViewClickListener);
		mTabLayoutTwo.setOnClickListener(mViewClickListener);
		mSettingImageView.setOnClickListener(mViewClickListener);
		mMessageThreeTextView = (TextView)mMainView.findViewById(R.id.messageThreeTextView);
		FrameLayout messageTopLayout = (FrameLayout)mMainView.findViewById(R.id.messageTopLayout);
		messageTopLayout.setOnClickListener(mViewClickListener);
		requestMessageCount();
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
			mCurrentTab = index;
			mViewPager.setCurrentItem(index);
			updateTabLine(index);
		}
	}
	
	View.OnClickListener mViewClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				case R.id.messageTopLayout:
				{// 消息
					boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
					if (!flag)
					{
						String currentQuestDate = DateUtilBase.stringFromDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
						UserConfig.setConfig(getActivity(), "appAppGrowMailRequest", currentQuestDate);
						Intent intent3 = new Intent(getActivity(), MotherMessageActivity.class);
						intent3.putExtra("is_grow", true);
						MainTabActivity.getInstance().startActivity(intent3, true);
					}
					break;
				}
				case R.id.tabLayout1:
				{// 成长档案
					if (mCurrentTab != 0)
					{
						mViewPager.setCurrentItem(0);
						updateTabLine(0);
					}
					break;
				}
				case R.id.tabLayout2:
				{// 热门相册
					if (mCurrentTab != 1)
					{
						mViewPager.setCurrentItem(1);
						updateTabLine(1);
					}
					break;
				}
				case R.id.settingImageView:
				{// 管理
					Intent settingIntent = new Intent(getActivity(), GrowSettingActivity.class);
					MainTabActivity.getInstance().startActivity(settingIntent, true);
					break;
				}
			}
		}
	};
	
	/**
	 * 更新分页栏
	 * @param currentIndex
	 */
	private void updateTabLine(int currentIndex)
	{
		if (currentIndex == 0)
		{
			mTabLayoutOne.setSelected(true);
			mTabLayoutTwo.setSelected(false);
		}
		else
		{
			mTabLayoutOne.setSelected(false);
			mTabLayoutTwo.setSelected(true);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{	
				case MSG_TEST:
				{// 测试
					break;
				}
			}
		}
	};
	
	@SuppressLint("InflateParams")
	private void showPopMainRight(View v)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.grow_pop_main_right, null);

		LinearLayout popItemLayoutShare = (LinearLayout)view.findViewById(R.id.popItemLayoutShare);
		LinearLayout popItemLayoutUpdate = (LinearLayout)view.findViewById(R.id.popItemLayoutUpdate);
		LinearLayout popItemLayoutSetting = (LinearLayout)view.findViewById(R.id.popItemLayoutSetting);
  
		popItemLayoutShare.setOnClickListener(mPopRightClickListener);
		popItemLayoutUpdate.setOnClickListener(mPopRightClickListener);
		popItemLayoutSetting.setOnClickListener(mPopRightClickListener);

		PopUtil.getInstance().showPopWindow(getActivity(), v, view, 0, null, true);
	}
	
	private View.OnClickListener mPopRightClickListener = new View.OnClickListener() 
	{ 
		@Override
		public void onClick(View v) 
		{
			MainTabActivity instance = MainTabActivity.getInstance();
			switch (v.getId())
			{
				case R.id.popItemLayoutShare:
				{// 分享
					Intent homeShareIntent = new Intent(instance, GrowHomeShareActivity.class);
					instance.startActivity(homeShareIntent, true);
					break;
				}
				case R.id.popItemLayoutUpdate:
				{// 上传
					boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
					if (!flag)
					{
						Intent updateIntent = new Intent(instance, GrowCloudUploadActivity.class);
						instance.startActivity(updateIntent, true);
					}
					break;
				}
				case R.id.popItemLayoutSetting:
				{// 设置
					UmengHelper.CustomEvent(getActivity(), "chengzhangxiyue_set");
					Intent settingIntent = new Intent(instance, GrowSettingActivity.class);
					instance.startActivity(settingIntent, true);
					break;
				}
			}
			PopUtil.getInstance().dismissPopWindow();
		} 
	};
	
	/**
	 * 申请未读消息数量
	 */
	private void requestMessageCount()
	{
		if (mInitDataSuccess && MyApplication.getInstance().checkIsLogin())
		{
			String currentQuestDate = UserConfig.getConfigString(getActivity(), "appAppGrowMailRequest", "");
			if (TextUtils.isEmpty(currentQuestDate))
			{
				currentQuestDate = DateUtilBase.stringFromDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
			}
			// URL
			String url = Setting.getGrowNewMessageListUrl();
			// 初始化账号数据
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			// 请求数据
			Map<String, Object> map = new HashMap<String, Object>();
			// POST参数
			JSONObject params = new JSONObject();
			try
			{
				params.put("DeviceID", 2);
				params.put("ApplicationID", 8);
				params.put("UserID", loginInfo.UserID);
				params.put("LoginToken", loginInfo.LoginToken);
				params.put("RefreshTime", currentQuestDate);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			map.put("ht", params);

			ApiClient.http_post_main(url, map, null, this, "", false);
		}
	}
	
	@Override
	public void RequestComplete(Object object, Object data)
	{
		String result = (String)data;

		int count = 0;
		try 
		{
			JSONObject jsonObject1 = new JSONObject(result);
			JSONObject resultObject = (JSONObject)jsonObject1.get("Result");
			JSONObject detailObject = (JSONObject)resultObject.get("DetailInfo");
			count = detailObject.optInt("DataCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (count > 0)
		{
			mMessageThreeTextView.setVisibility(View.VISIBLE);
			mMessageThreeTextView.setText(String.valueOf(count));
		}
		else
		{
			mMessageThreeTextView.setVisibility(View.GONE);
			mMessageThreeTextView.setText("0");
		}
	}
	
	@Override
	public void RequestError(Object object, int errorId, String errorMessage)
	{
		LogUtilBase.LogD(null, "requestMessageCount" + errorMessage);
	}
}
