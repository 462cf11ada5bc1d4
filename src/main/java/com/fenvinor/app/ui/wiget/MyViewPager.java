package com.fenvinor.app.ui.wiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenvinor.app.R;

import java.util.List;

/**
 * Banner ViewPager that moves on by one page every few seconds while looping and keeps its dot
 * row on page % dots.
 */
public class MyViewPager extends ViewPager
{
	private static final long LOOP_DELAY = 4000;

	private List<View> mListViews;
	private ImageView[] imageViews;
	private int scrollState = SCROLL_STATE_IDLE;

	private final Runnable loopTask = new Runnable()
	{
		@Override
		public void run()
		{
			// A finger on the pager holds the banner where it is.
			if (scrollState != SCROLL_STATE_DRAGGING && getAdapter() != null && mListViews != null
					&& mListViews.size() > 1)
			{
				setCurrentItem(getCurrentItem() + 1, true);
			}
			postDelayed(this, LOOP_DELAY);
		}
	};

	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				updateDots(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				scrollState = state;
			}
		});
	}

	public void setmListViews(List<View> mListViews)
	{
		this.mListViews = mListViews;
	}

	public void setImageViews(ImageView[] imageViews)
	{
		this.imageViews = imageViews;
	}

	/**
	 * Focuses dot position % dots and dims the rest; the callers' page lists repeat the
	 * banners in cycles of the dot count.
	 */
	private void updateDots(int position)
	{
		if (imageViews == null || imageViews.length == 0)
		{
			return;
		}
		int focused = position % imageViews.length;
		for (int i = 0; i < imageViews.length; i++)
		{
			imageViews[i].setBackgroundResource(i == focused
					? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	public void startLooping()
	{
		removeCallbacks(loopTask);
		postDelayed(loopTask, LOOP_DELAY);
	}

	public void stopLooping()
	{
		removeCallbacks(loopTask);
	}
}
