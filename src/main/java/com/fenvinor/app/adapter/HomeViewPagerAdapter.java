package com.fenvinor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager adapter for the looping banners: position n shows page n % size.
 */
public class HomeViewPagerAdapter extends PagerAdapter
{
	private List<View> mListViews;

	public HomeViewPagerAdapter(List<View> listViews)
	{
		this.mListViews = listViews;
	}

	@Override
	public int getCount()
	{
		// A single page cannot be shown at three positions at once, so it does not loop.
		if (mListViews.size() <= 1)
		{
			return mListViews.size();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mListViews.get(position % mListViews.size());
		// The same view serves many positions; take it from wherever it was attached last.
		if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Nothing to do: the view may already be attached again for another position, and
		// instantiateItem detaches it before reuse.
	}
}
