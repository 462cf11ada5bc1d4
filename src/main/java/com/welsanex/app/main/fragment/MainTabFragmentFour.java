/*
 * Shows a tab with two swipeable pages, FragmentMotherShow and FragmentMotherFun, selectable
 * through two header tabs, plus a badge counting new messages. The layout is inflated in onCreate,
 * but the pager and listeners are only built by init the first time the tab becomes visible.
 * requestMessageCount posts the user's login data and the time the message screen was last opened;
 * the server's answer arrives in RequestComplete, which shows or hides the badge. mInitDataSuccess
 * gates both init and the count request, so onResume requests nothing until the tab has been shown
 * once. mCurrentTab is updated only by the pager's page-selected callback.
 */
package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.MotherMessageActivity;
import com.welsanex.app.fun.mother_circle.MotherPubContentActivity;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherFun;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长
 * @ClassName: MainTabFragmentFour
 *
 */
public class MainTabFragmentFour extends BaseFragment implements AsyncRequest{
	
	private View mMainView = null;
	/**
	 * Gates init and requestMessageCount, so nothing touching mViewPager runs before the tab is
	 * first visible.
	 */
	private boolean mInitDataSuccess = false;
	private ViewPager mViewPager = null;
	private TextView mMessageFourTextView = null;
	private ImageView mPubContentImageView = null;
	private LinearLayout mTabLayoutOne = null;
	private LinearLayout mTabLayoutTwo = null;
	/**
	 * Index of the current page: 0 for FragmentMotherShow, 1 for FragmentMotherFun.
	 */
	private int mCurrentTab=0;
	
	@SuppressLint("InflateParams") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_four, null, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		requestMessageCount();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that requestMessageCount does nothing afterwards and a later visible hint
		// would rebuild the pager.
		mInitDataSuccess = false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !mInitDataSuccess) {
			// Set before init because init ends with requestMessageCount, which returns early
			// while this flag is false.
			mInitDataSuccess = true;
			init();
			// The pager already starts at item 0, so no page-selected event fires here; the
			// explicit updateTabLine(0) is what marks the first tab.
			mViewPager.setCurrentItem(0);
			updateTabLine(0);
		}
	}
	
	//初始化
	private void init() {
		// Page order fixes the index meaning: FragmentMotherShow is 0 and FragmentMotherFun is 1.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		FragmentMotherShow tabOne = new FragmentMotherShow();
		FragmentMotherFun tabTwo = new FragmentMotherFun();
		fragmentList.add(tabOne);
		fragmentList.add(tabTwo);
		
		mViewPager = (ViewPager) mMainView.findViewById(R.id.fourViewPager);
		// Child fragment manager scopes the page fragments to this fragment rather than to the
		// hosting activity.
		mViewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), fragmentList, null, null));
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
		
		mTabLayoutOne = (LinearLayout) mMainView.findViewById(R.id.tabLayout1);
		mTabLayoutTwo = (LinearLayout) mMainView.findViewById(R.id.tabLayout2);
		mMessageFourTextView = (TextView) mMainView.findViewById(R.id.messageFourTextView);
		mPubContentImageView = (ImageView) mMainView.findViewById(R.id.pubContentImageView);

		
		mTabLayoutOne.setOnClickListener(mViewClickListener);
		mTabLayoutTwo.setOnClickListener(mViewClickListener);
		mPubContentImageView.setOnClickListener(mViewClickListener);
		
		FrameLayout fm = (FrameLayout) mMainView.findViewById(R.id.messageTopLayout);
		fm.setOnClickListener(mViewClickListener);
		
		requestMessageCount();
	}
	
	View.OnClickListener mViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.messageTopLayout: //新消息提醒
				boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!flag) { // 已登录
					// Opening the message screen stores the current time, which later count
					// requests send as RefreshTime.
					String currentQuestDate = DateUtilBase.stringFromDate(new Date(System.currentTimeMillis()),
							   "yyyy-MM-dd HH:mm:ss");
					UserConfig.setConfig(getActivity(), "appAppGrowMotherRequest", currentQuestDate);
							   
					Intent intent = new Intent(getActivity(), MotherMessageActivity.class);
					MainTabActivity.getInstance().startActivity(intent, true);
				}
				break;
				
			case R.id.tabLayout1:
				// Clicking the tab that is already current does nothing; a change also triggers
				// onPageSelected, which updates mCurrentTab.
				if (mCurrentTab != 0) {
					mViewPager.setCurrentItem(0);
					updateTabLine(0);
				}
				break;
				
			case R.id.tabLayout2:
				if (mCurrentTab != 1) {
					mViewPager.setCurrentItem(1);
					updateTabLine(1);
				}
				break;
				
			case R.id.pubContentImageView:
				Intent intent = new Intent(getActivity(), MotherPubContentActivity.class);
				// Passes true when the first page is current and false otherwise.
				intent.putExtra("IsBabayShow", mCurrentTab==0?true:false);
				MainTabActivity.getInstance().startActivity(intent, true);
				break;
			}
		}
	};
	
	/**
	 * 获取获取成长提醒新数量
	 */
	private void requestMessageCount() {
		if (mInitDataSuccess) {
			// Logged-out users get no request, so the badge keeps whatever state it last had.
			if (MyApplication.getInstance().checkIsLogin()) {
				String currentQuestDate = UserConfig.getConfigString(getActivity(), "appAppGrowMotherRequest","");
				// With no stored time, the current time is sent, so the request covers only
				// messages from now on.
				if (TextUtils.isEmpty(currentQuestDate)) {
					currentQuestDate = DateUtilBase.stringFromDate(new Date(System.currentTimeMillis()),
							   "yyyy-MM-dd HH:mm:ss");
				}
				String url = Setting.getMotherNewMessageListUrl();
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				Map<String, Object> map = new HashMap<String, Object>();

				JSONObject params = new JSONObject();
				// If any put fails, the exception is only printed and the request is still sent
				// with the fields added before the failure.
				try {
					params.put("DeviceID", 2);
					params.put("ApplicationID", 8);
					params.put("UserID", loginInfo.UserID);
					params.put("LoginToken", loginInfo.LoginToken);
					params.put("RefreshTime", currentQuestDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The JSON parameters travel nested under the "ht" key; this fragment is passed as
				// the AsyncRequest that receives the reply.
				map.put("ht", params);
				ApiClient.http_post_main(url, map, null, MainTabFragmentFour.this, "", false);
			}
		}
	}
	
	/**
	 * 底部菜单显示
	 * @param index
	 */
	private void updateTabLine(int index) {
		// Any index other than 0 selects the second tab.
		if (index == 0) {
			mTabLayoutOne.setSelected(true);
			mTabLayoutTwo.setSelected(false);
			
		} else {
			mTabLayoutOne.setSelected(false);
			mTabLayoutTwo.setSelected(true);
		}
	}
	
	class MyViewChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// The only place mCurrentTab changes, so tab clicks and swipes both keep it in step
			// with the pager.
			MainTabFragmentFour.this.mCurrentTab = index;
			mViewPager.setCurrentItem(index);
			updateTabLine(index);
		}
		
	}

	/**
	 * Reads Result.DetailInfo.DataCount from the reply string; a missing Result or DetailInfo
	 * throws JSONException, which leaves count at 0.
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		int count = 0;
		String string = (String) data;
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONObject resultObject = (JSONObject) jsonObject.get("Result");
			JSONObject detailInfoJson = (JSONObject) resultObject.get("DetailInfo");
			// optInt yields 0 when DataCount is absent, which hides the badge.
			count = detailInfoJson.optInt("DataCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: DataCount 3 shows the badge with "3"; 0 or a negative value hides it and resets
		// the text to "0".
		if (count > 0) {
			mMessageFourTextView.setVisibility(View.VISIBLE);
			mMessageFourTextView.setText(String.valueOf(count));
		} else {
			mMessageFourTextView.setVisibility(View.GONE);
			mMessageFourTextView.setText("0");
		}
	}

	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Errors are only logged; the badge keeps its previous state.
		LogUtilBase.LogD(null, "requestMessageCount" + errorMessage);
	}
	
}
