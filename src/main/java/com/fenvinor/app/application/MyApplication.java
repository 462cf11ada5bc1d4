/*
 * Sets up the app process at start. It initializes Baidu Frontia, publishes itself in mInstance
 * and sets up the shared ImageLoader with default settings. If a user is saved, it then loads that
 * user's avatar in the background and keeps the bitmap for activities to read. It also gives the
 * Youku player base its video download folder and no caching activity classes.
 */
package com.fenvinor.app.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.frontia.FrontiaApplication;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.player.YoukuPlayerBaseApplication;

import java.util.HashMap;

public class MyApplication extends YoukuPlayerBaseApplication
{

	public static MyApplication		mInstance;

	private static Application		mApp		= null;

	public HashMap<String, Object>	cacheMap	= new HashMap<String, Object>();

	private Bitmap					headBitmap;

	ImageLoader						imageLoader;

	public static MyApplication getInstance()
	{
		return mInstance;
	}

	public MyApplication()
	{
		// ImageLoader.getInstance returns one loader for the whole process; it is only usable
		// after the init call in onCreate.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(this.getApplicationContext());
		// mInstance must be set before createDefault on the next line reads it; moving this
		// assignment down would pass null.
		mInstance = this;
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(MyApplication.mInstance);
		imageLoader.init(config);
		this.init();
	}

	@Override
	public Class<? extends Activity> getCachingActivityClass()
	{
		return null;
	}

	@Override
	public Class<? extends Activity> getCachedActivityClass()
	{
		return null;
	}

	@Override
	public String configDownloadPath()
	{
		return IConstants.SDPATH + IConstants.VIDEO_CACHE_PATH;
	}

	// 处理登陆用户的头像
	private void init()
	{
		if (SharePrefenceUtil.getUserInfo(this) != null)
		{
			String uri = SharePrefenceUtil.getUserInfo(MyApplication.this).getAvatar();
			// Every ".jpg" in the URL becomes "_Cut_200_200.jpg", so "u/1.jpg" turns into imageurl
			// + "u/1_Cut_200_200.jpg"; avatars without ".jpg" keep the full-size URL.
			String sureUri = (IConstants.imageurl + uri).replace(".jpg", "_Cut_200_200.jpg");

			imageLoader.loadImage(sureUri, new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// headBitmap stays null until a load completes; a failed or cancelled load
					// leaves it unchanged.
					if (loadedImage != null)
					{
						setHeadBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}
			});

		}
	}

	public Bitmap getHeadBitmap()
	{
		return headBitmap;
	}

	public void setHeadBitmap(Bitmap headBitmap)
	{
		this.headBitmap = headBitmap;
	}
}
