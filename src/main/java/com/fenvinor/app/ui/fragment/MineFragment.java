/*
 * Builds the "mine" tab: on view creation it reads the stored user info, binds each row and the
 * login button to one click handler, and shows either a logged-in header (nickname, round avatar
 * from the host activity, extra rows visible, exit label) or a logged-out one. The cache label
 * shows the size of the video folder under the app's data directory, and the cache row deletes
 * that folder and measures it again. Logging out goes through a confirmation dialog that wipes
 * stored user data and reruns setHead, and refreshData repeats the name, header and cache-size
 * steps on views already bound.
 */
package com.fenvinor.app.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.BaseFragment;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.activity.about.AboutUsActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.myannounce.MyAnnounceActivity;
import com.fenvinor.app.ui.activity.setting.SuggestionActivity;
import com.fenvinor.app.ui.activity.userinfo.EditPasswordActivity;
import com.fenvinor.app.ui.activity.userinfo.UserInfoActivity;
import com.fenvinor.app.ui.wiget.CircleDrawable;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	ImageView headImg;

	RelativeLayout rl_announce;

	RelativeLayout rl_user_info;

	RelativeLayout rl_clear_cache;

	RelativeLayout rl_suggestion;

	RelativeLayout rl_about_us;

	RelativeLayout rl_password;

	TextView cacheSizeTv;

	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Avatar taken from the host BaseActivity in setHead; handed to UserInfoActivity as the "head"
	 * extra whenever it is not null.
	 */
	Bitmap headBitmap;

	String uri;

	UserInfo info;

	TextView userNameTv;

	View view;

	Button btn_login;

	/**
	 * Text last shown in cacheSizeTv, kept so the cache-clear branch can read the size from before
	 * cleaning.
	 */
	String fileSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reinitialises the shared image loader with default settings for the activity after a
		// configuration change.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to container because the fragment framework adds the returned
		// view itself; init reads this field, so it must be set first.
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		init();
		return view;
	}

	private void init() {
		// May be null when no user is stored; the else branch below then shows the default
		// nickname and hides the suggestion row.
		info = SharePrefenceUtil.getUserInfo(getActivity());
		rl_announce = (RelativeLayout) view.findViewById(R.id.rl_announce);
		rl_user_info = (RelativeLayout) view.findViewById(R.id.rl_user_info);
		rl_clear_cache = (RelativeLayout) view.findViewById(R.id.rl_cleancache);
		btn_login = (Button) view.findViewById(R.id.loginandexit);
		rl_suggestion = (RelativeLayout) view.findViewById(R.id.rl_suggestion);
		userNameTv = (TextView) view.findViewById(R.id.tv_name);
		headImg = (ImageView) view.findViewById(R.id.iv_head);
		rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_aboutus);
		rl_password = (RelativeLayout) view.findViewById(R.id.rl_password);
		cacheSizeTv = (TextView) view.findViewById(R.id.tv_cache_size);
		btn_login.setOnClickListener(this);
		rl_announce.setOnClickListener(this);
		rl_user_info.setOnClickListener(this);
		rl_suggestion.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_password.setOnClickListener(this);
		// setHead decides the header from isLogin, while the check below uses the stored info;
		// both set the nickname, and whichever runs last wins.
		setHead();
		if (info != null) {
			userNameTv.setText(info.getNickName());
		} else {
			userNameTv.setText(getString(R.string.nick_name));
			rl_suggestion.setVisibility(View.GONE);
		}
		// A failure while formatting leaves the cache label unchanged; getCacheSize already turns
		// folder errors into a size of 0.
		try {
			fileSize = getCacheSize();
			cacheSizeTv.setText(fileSize);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_user_info:
			// Logged-out users are sent to login instead of the profile screen.
			if (isLogin(getActivity())) {
				Intent userInfoIntent = new Intent(getActivity(),
						UserInfoActivity.class);
				if (headBitmap != null) {
					// Bitmap is Parcelable, so the avatar can ride in the intent and the profile
					// screen need not load it again.
					userInfoIntent.putExtra("head", headBitmap);
				}
				startActivity(userInfoIntent);
			} else {
				toLogin(getActivity());
			}
			break;
		case R.id.rl_announce:
			Intent announceintent = new Intent(getActivity(),
					MyAnnounceActivity.class);
			startActivity(announceintent);
			break;
		case R.id.rl_cleancache:
			// Captured before deletion, so the toast below reflects what was there rather than the
			// newly measured size.
			String before = fileSize;
			try {
				// Deletes the same folder that getCacheSize measures, then measures it again; an
				// exception skips the label update, but the toast still shows.
				FileUtils.deleteDir(new File(IConstants.ANDROID_DATA_ROOT_PATH
						+ getActivity().getPackageName() + "/video"));
				fileSize = getCacheSize();
				Log.i("hz", "fileSize：" + fileSize);
				cacheSizeTv.setText(fileSize);

			} catch (Exception e) {
			}
			// The empty-cache toast depends on the size shown before cleaning being exactly "0M".
			// Any other output for zero bytes shows the success message instead.
			if (before.equals("0M")) {
				Toast.makeText(getActivity(), "当前没有要清理的缓存",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.del_cache_success),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.rl_suggestion:
			Intent suggestionIntent = new Intent(getActivity(),
					SuggestionActivity.class);
			startActivity(suggestionIntent);

			break;
		case R.id.rl_aboutus:
			Intent aboutUsIntent = new Intent(getActivity(),
					AboutUsActivity.class);
			startActivity(aboutUsIntent);

			break;
		case R.id.rl_password:
			Intent pswIntent = new Intent(getActivity(),
					EditPasswordActivity.class);
			startActivity(pswIntent);
			break;
		case R.id.loginandexit:
			// A stored login flag of "-1" opens the login screen; any other value opens the logout
			// confirmation.
			if (SharePrefenceUtil.getIsLogined(getActivity()).equals("-1")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				exitDialog();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Switches the whole header between the logged-in and logged-out looks; init, the logout
	 * confirm and refreshData all call it.
	 */
	private void setHead() {
		if (isLogin(getActivity())) {
			// getNickName is called on this without a null check, so this path needs getUserInfo
			// to return a user whenever isLogin is true.
			UserInfo info = getUserInfo();
			userNameTv.setText(info.getNickName());
			// Requires the host activity to be a BaseActivity; a null bitmap leaves whatever image
			// is already shown.
			headBitmap = ((BaseActivity) getActivity()).getHeadBitmap();
			if (headBitmap != null) {
				CircleDrawable circleDrawable = new CircleDrawable(
						headBitmap);
				headImg.setImageDrawable(circleDrawable);
			}
			rl_suggestion.setVisibility(View.VISIBLE);
			rl_announce.setVisibility(View.VISIBLE);
			rl_password.setVisibility(View.VISIBLE);
			btn_login.setText(getString(R.string.exit_login));
		} else {
			btn_login.setText(getString(R.string.login_mine));
			rl_suggestion.setVisibility(View.GONE);
			rl_announce.setVisibility(View.GONE);
			rl_password.setVisibility(View.GONE);
			userNameTv.setText(getString(R.string.nick_name));
			// Restores the default head drawable, replacing any round avatar set while logged in.
			headImg.setImageDrawable(getResources().getDrawable(R.drawable.head));
		}
	}

	/**
	 * Measures the app's video folder under IConstants.ANDROID_DATA_ROOT_PATH; a measuring error
	 * leaves the byte count at 0, so the formatted zero size is returned instead of an exception.
	 */
	private String getCacheSize() throws Exception {
		long fileSize = 0;
		try {
			fileSize = FileUtils.getFileSize(new File(
					IConstants.ANDROID_DATA_ROOT_PATH
							+ getActivity().getPackageName() + "/video"));
		} catch (Exception e) {
		}
		return FileUtils.FormetFileSize(fileSize);
	}

	/**
	 * Confirm clears the stored user data before calling setHead, so the header rebuilds from the
	 * cleared state; cancel only dismisses.
	 */
	private void exitDialog() {
		final SweetAlertDialog mDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.WARNING_TYPE);
		mDialog.setTitleText(getString(R.string.dialog_title_exit));
		mDialog.setCancelText(getString(R.string.dialog_cancel));
		mDialog.setConfirmText(getString(R.string.dialog_confirm));
		mDialog.showCancelButton(true);
		mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				mDialog.dismiss();
			}
		});
		mDialog.setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						mDialog.dismiss();
						SharePrefenceUtil.clearShareUserData(getActivity());
						setHead();
						btn_login.setText(getString(R.string.login_mine));

					}
				}).show();
	}

	/**
	 * Redoes init's data steps (nickname, header, cache size) without finding the views again, so
	 * onCreateView must already have run.
	 */
	public void refreshData() {
		UserInfo info = getUserInfo();
		if (info != null) {
			userNameTv.setText(info.getNickName());
		} else {
			userNameTv.setText(getString(R.string.nick_name));
			rl_suggestion.setVisibility(View.GONE);
		}
		setHead();
		try {
			fileSize = getCacheSize();
			cacheSizeTv.setText(fileSize);
			Log.i("hz", "fileSize" + fileSize);
		} catch (Exception e) {
		}
	}
}
