/*
 * Builds the "more" menu tab, which shows the logged-in user's avatar and nickname and opens
 * profile, my posts, collected posts, feedback, store rating and settings screens. The layout is
 * inflated once in onCreate and the same view is handed back from every onCreateView call. A
 * static field exposes the live instance through getInstance until onDestroy clears it. The login
 * display is first refreshed when the tab becomes visible, and on every onResume after that. All
 * row clicks go through one listener. The top bar's right button shares the app.
 */
package com.welsanex.app.main.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.BitmapManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;
import com.welsanex.app.fun.my.MyPubContentActivity;
import com.welsanex.app.fun.my.SettingActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.FeedBackActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.personal.UserInfoActivity;
import com.welsanex.app.widget.CustomTopBarNew;

import lib.share.utils.ShareLib;

/**
 * 更多菜单
 */
public class MainTabFragmentFive extends BaseFragment implements CustomTopBarNew.OnTopbarNewRightButtonListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static MainTabFragmentFive mFragmentInstance = null;
	private View mMainView = null;
	/**
	 * Stays false until the tab is first shown; it gates the login refresh and page tracking in
	 * onResume.
	 */
	private boolean mInitDataSuccess = false;
	
	public static MainTabFragmentFive getInstance() {
		return mFragmentInstance;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentInstance = this;
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_five, null, false);
		// Runs once per fragment instance because the view is cached; later onCreateView calls
		// reuse the already wired views.
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Before the first visible hint, resume skips the refresh and OnPageStart, while onPause
		// still calls OnPageEnd unconditionally.
		if (mInitDataSuccess) {
			updateLoginState();
			UmengHelper.OnPageStart("wode");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengHelper.OnPageEnd("wode");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view that still has a parent cannot be added to a new container, so the previous
		// parent is emptied before the cached view is returned.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
		mFragmentInstance = null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the first visible hint refreshes here; later refreshes come from onResume once the
		// flag is true.
		if (isVisibleToUser && !mInitDataSuccess) {
			updateLoginState();
			mInitDataSuccess = true;
		}
	}
	
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) mMainView.findViewById(R.id.topbar);
		topbar.setTopbarTitle(R.string.main_menu_five);
		topbar.setTopbarLeftLayoutHide();
		topbar.setRightText("分享APP给好友");
		topbar.setOnTopbarNewRightButtonListener(MainTabFragmentFive.this);
		
		LinearLayout userLayout = (LinearLayout) mMainView.findViewById(R.id.userLayout);
		TextView pubContentTextView = (TextView) mMainView.findViewById(R.id.pubContentTextView);
		TextView collectTextView = (TextView) mMainView.findViewById(R.id.collectTextView);
		
		LinearLayout feedbackLayout = (LinearLayout) mMainView.findViewById(R.id.feedbackLayout);
		LinearLayout gradeLayout = (LinearLayout) mMainView.findViewById(R.id.gradeLayout);
		LinearLayout settingLayout = (LinearLayout) mMainView.findViewById(R.id.settingLayout);
		
		userLayout.setOnClickListener(mOnClickListener);
		pubContentTextView.setOnClickListener(mOnClickListener);
		collectTextView.setOnClickListener(mOnClickListener);
		feedbackLayout.setOnClickListener(mOnClickListener);
		gradeLayout.setOnClickListener(mOnClickListener);
		settingLayout.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * One listener serves all six rows and dispatches on the clicked view's id; ids with no case
	 * do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userLayout:
				// Only a false result from jumpLogin opens the profile screen; on true this click
				// does nothing further here.
				boolean flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!flag) { // 已登录
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					MainTabActivity.getInstance().startActivity(intent, true);
				}
				break;
				
			case R.id.pubContentTextView: //我的帖子
				flag = MainTabActivity.jumpLogin(MainTabActivity.getInstance());
				if (!flag) { // 已登录
					Intent intent = new Intent(getActivity(), MyPubContentActivity.class);
					MainTabActivity.getInstance().startActivity(intent, true);
				}
				break;
				
			case R.id.collectTextView: //收藏的帖子
				// Unlike the two cases above, collected posts open without a login check.
				Intent intent =  new Intent(getActivity(), CollectKnowledgeActivity.class);
				MainTabActivity.getInstance().startActivity(intent, true);
				break;
				
			case R.id.feedbackLayout:
				intent =  new Intent(getActivity(), FeedBackActivity.class);
				MainTabActivity.getInstance().startActivity(intent, true);
				break;
				
			case R.id.gradeLayout:
				// Builds a market: URI for the store detail page; when no installed app handles
				// that scheme, the exception is caught and printed, so the click has no visible
				// effect.
				String uri = String.format("market://details?id=%s", "com.fenvinor.app");
				Uri marketUri = Uri.parse(uri);
				Intent tellotherintent = new Intent(Intent.ACTION_VIEW, marketUri);
				try {
					MainTabActivity.getInstance().startActivity(tellotherintent, true);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.settingLayout:
				intent =  new Intent(getActivity(), SettingActivity.class);
				MainTabActivity.getInstance().startActivity(intent, true);
				break;
			}
		}
	};
	
	//刷新当前登录的用户信息
	public void updateLoginState() {
		// Views are looked up on every call, so this works whenever mMainView exists, which is
		// from onCreate onward.
		CircularImageView accountIconImageView = (CircularImageView) mMainView.findViewById(R.id.accountIconImageView);
		TextView usernameTextView = (TextView) mMainView.findViewById(R.id.usernameTextView);
		if (MyApplication.getInstance().checkIsLogin()) {
			// The default icon is set first so it shows while loadBitmap fetches the avatar; the
			// same drawable is also passed as loadBitmap's fallback bitmap.
			accountIconImageView.setImageResource(R.drawable.default_icon_small);
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			// The local path is derived from the user ID, so each account gets its own avatar file
			// location.
			final String filePath = SdLocal.getUserPath(getActivity(), loginInfo.UserID);
			final String imageUrl = Setting.getImageUrl(loginInfo.Avatar);
			BitmapManager.getInstance().loadBitmap(imageUrl, filePath,accountIconImageView, ImageUtilBase.getBitmapByResId(getActivity(), R.drawable.default_icon_small),true);
			usernameTextView.setText(loginInfo.NickName);
		} else {
			usernameTextView.setText("未登录");
			// Logged-out state resets both the name and the icon, overwriting any earlier user's
			// avatar and nickname.
			accountIconImageView.setImageResource(R.drawable.icon_head_nologin);
		}
	}

	@Override
	public void onTopbarRightButtonSelected() {
		// Records the share event before opening the share sheet, which takes the app icon's local
		// path as the image and the official URL as the link.
		UmengHelper.CustomEvent(getActivity(), "wode_share");
		String imgPath = SdLocal.getAppIconPath(getActivity()); // 分享用图标文件路径
		ShareLib.Share(getActivity(), "分享", "我在用月子汇所app，孕期、月子、育儿遇到问题可以免费咨询知名医生，你也来试试吧。http://download.example/share/d.html", imgPath, Setting.getAppOfficialUrl(), false);
	}
}
