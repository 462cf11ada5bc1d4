package com.youku.player;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the Youku player SDK's application base (not served by any registry). The app
 * supplies its cache activities and download folder through these methods.
 */
public abstract class YoukuPlayerBaseApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	public abstract Class<? extends Activity> getCachingActivityClass();

	public abstract Class<? extends Activity> getCachedActivityClass();

	public abstract String configDownloadPath();
}
