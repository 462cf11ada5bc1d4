/*
 * Base fragment with helpers to test login through the saved user info and to open the login
 * screen.
 */
package com.fenvinor.app.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.utils.SharePrefenceUtil;

public class BaseFragment extends Fragment
{

	private Fragment	fragment	= null;

	public Fragment getInstance()
	{
		if (fragment == null)
		{
			fragment = new Fragment();
		}
		// Returns this fragment itself; the fragment field is only filled on the first call.
		return this;
	}

	public boolean isLogin(Context context)
	{
		UserInfo info = SharePrefenceUtil.getUserInfo(context);
		if (info == null)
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
		return SharePrefenceUtil.getUserInfo(getActivity());
	}

	public void toLogin(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		// The intent starts from the fragment, not from the given context, so the fragment must be
		// attached to an activity.
		startActivity(intent);
	}
}
