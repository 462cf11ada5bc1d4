/*
 * Sets a ListView's layout height to the measured height of all its rows, dividers and padding, so
 * it shows every row without scrolling.
 */
package com.fenvinor.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView inside a ScrollView to the full height of its rows.
 */
public class SetListViewHeight
{
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
		{
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers go only between rows: three 50 px rows with 2 px dividers give 150 + 4 = 154
		// px, and zero rows give only the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
