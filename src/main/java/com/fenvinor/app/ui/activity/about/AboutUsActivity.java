package com.fenvinor.app.ui.activity.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

/**
 * "About us" screen: app name, installed version and a short description.
 */
public class AboutUsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
		tvVersion.setText("版本 " + getVersionName());
	}

	/**
	 * The version name of the installed package, or "" if the package manager does not know it.
	 */
	private String getVersionName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	@Override
	public void onBackClick(View view)
	{
		finish();
	}
}
