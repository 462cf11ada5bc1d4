/*
 * Pages through a fixed list of views. The view for a position is attached to the pager's
 * container when the pager asks for it and removed when the page is destroyed. Each view also
 * serves as its own page key.
 */
package com.fenvinor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over the fixed guide pages of the welcome screen.
 */
public class WelcomePagerAdapter extends PagerAdapter
{
	/**
	 * One view per page, and the list size is the page count.
	 */
	private ArrayList<View> mPageViews;

	public WelcomePagerAdapter(ArrayList<View> pageViews)
	{
		this.mPageViews = pageViews;
	}

	@Override
	public int getCount()
	{
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The key returned by instantiateItem is the view itself, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mPageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The view is detached here so that adding it again later does not fail because it already
		// has a parent.
		container.removeView((View) object);
	}
}
