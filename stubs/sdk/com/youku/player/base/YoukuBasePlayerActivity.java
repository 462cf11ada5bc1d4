package com.youku.player.base;

import android.app.Activity;

/**
 * Stand-in for the Youku player SDK's player activity (not served by any registry). The player
 * view calls onInitializationSuccess once it is initialised; the stand-in plays nothing.
 */
public abstract class YoukuBasePlayerActivity extends Activity
{
	public abstract void setPadHorizontalLayout();

	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void onFullscreenListener();

	public abstract void onSmallscreenListener();

	public void addPlugins()
	{
	}
}
