package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Youku player SDK's player view (not served by any registry). initialize hands
 * the activity a player on the next loop, as the SDK does once it is ready.
 */
public class YoukuPlayerView extends FrameLayout
{
	public YoukuPlayerView(Context context)
	{
		super(context);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initialize(final YoukuBasePlayerActivity activity)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.onInitializationSuccess(new YoukuPlayer());
			}
		});
	}
}
