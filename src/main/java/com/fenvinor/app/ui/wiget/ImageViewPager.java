/*
 * A ViewPager that can advance through its pages on its own and keep a row of indicator dots in
 * step with the page shown. An external scheduler runs ViewpagerTask, which moves the shared index
 * currrentNewsItem on by one and posts to handler, which then calls setCurrentItem. When enabled,
 * NavigateChangeListener builds one dot per page and, on each page change, repaints the dots and
 * stores the new page in currrentNewsItem. Set the adapter, and call setFocusedID if needed,
 * before installing the listener, because the dots are built from both at that moment.
 */
package com.fenvinor.app.ui.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvinor.app.R;

public class ImageViewPager extends ViewPager
{
	/**
	 * Index of the page to show; written by ViewpagerTask and onPageSelected, read by handler.
	 */
	private int currrentNewsItem = 0;
	private int focusedID = R.drawable.banner_dian_focus;
	private int unfocusedID = R.drawable.banner_dian_blur;

	public ImageViewPager(Context context)
	{
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setFocusedID(int focused, int unfocused)
	{
		focusedID = focused;
		unfocusedID = unfocused;
	}

	public void setOnPageChangeListener(boolean isSet, ViewGroup indicater)
	{
		if (isSet)
			this.setOnPageChangeListener(new NavigateChangeListener(indicater, this.getAdapter().getCount()));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// The Handler is bound to the thread that built this view, so the page switch happens
		// there and not on the scheduler's thread.
		public void handleMessage(android.os.Message msg)
		{
			ImageViewPager.this.setCurrentItem(currrentNewsItem);
		};
	};

	public class ViewpagerTask implements Runnable
	{

		@Override
		public void run()
		{
			// Wraps at the end: with 3 pages, index 2 becomes (2 + 1) % 3 = 0.
			currrentNewsItem = (currrentNewsItem + 1) % ImageViewPager.this.getAdapter().getCount();
			handler.sendEmptyMessage(0);
		}

	}

	class NavigateChangeListener implements OnPageChangeListener
	{
		private ImageView[] imageViews;

		public NavigateChangeListener(ViewGroup indicater, int count)
		{
			imageViews = new ImageView[count];

			for (int i = 0; i < count; i++)
			{
				ImageView imageView = new ImageView(indicater.getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setLayoutParams(params);
				params.setMargins(10, 10, 10, 10);

				imageViews[i] = imageView;

				if (i == 0)
				{
					imageViews[i].setBackgroundResource(focusedID);
				}
				else
				{
					imageViews[i].setBackgroundResource(unfocusedID);
				}

				indicater.addView(imageViews[i]);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			for (int i = 0; i < imageViews.length; i++)
			{
				imageViews[position].setBackgroundResource(focusedID);
				if (position != i)
				{
					imageViews[i].setBackgroundResource(unfocusedID);
				}
			}
			// Stored so the next automatic step starts from the page the user swiped to.
			currrentNewsItem = position;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Asks every enclosing parent not to intercept, so a scrolling container does not take
		// over horizontal swipes; returning true whatever super reports keeps this view the target
		// for the rest of the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		super.dispatchTouchEvent(ev);
		return true;
	}
}
