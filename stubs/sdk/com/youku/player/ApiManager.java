package com.youku.player;

import android.app.Activity;

/**
 * Stand-in for the Youku player SDK's API entry (not served by any registry). The stand-in player
 * offers every quality, so a change is always accepted (1) and remembered.
 */
public class ApiManager
{
	private static final ApiManager sInstance = new ApiManager();

	private VideoQuality mQuality = VideoQuality.STANDARD;

	public static ApiManager getInstance()
	{
		return sInstance;
	}

	public int changeVideoQuality(VideoQuality quality, Activity activity)
	{
		mQuality = quality;
		return 1;
	}

	public VideoQuality getVideoQuality()
	{
		return mQuality;
	}
}
