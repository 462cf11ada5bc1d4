package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.ui.activity.todayknowlege.TodayKnowledgeActivity;

/**
 * Grid adapter of the postpartum days 1..42; today's day is marked and a tap picks a day.
 */
public class TodayKnowledgeAdapter extends BaseAdapter
{
	/** Number of days in the confinement month. */
	private static final int DAYS = 42;

	private TodayKnowledgeActivity context;
	private IDateCallListener listener;
	/** 1-based day after birth; 0 or less, or above 42, marks no cell. */
	private int currentDay;

	public TodayKnowledgeAdapter(TodayKnowledgeActivity context, int currentDay)
	{
		this.context = context;
		this.listener = context;
		this.currentDay = currentDay;
	}

	/**
	 * Receives the picked day, 1-based (day 1 is the day of birth).
	 */
	public interface IDateCallListener
	{
		void getCurrentDay(int days);
	}

	@Override
	public int getCount()
	{
		return DAYS;
	}

	@Override
	public Object getItem(int position)
	{
		return position + 1;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tvDay;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_today_knowledge, parent, false);
			tvDay = (TextView) convertView.findViewById(R.id.tv_day);
			convertView.setTag(tvDay);
		}
		else
		{
			tvDay = (TextView) convertView.getTag();
		}
		final int day = position + 1;
		tvDay.setText(String.valueOf(day));
		if (day == currentDay)
		{
			tvDay.setBackgroundColor(context.getResources().getColor(R.color.orange));
			tvDay.setTextColor(context.getResources().getColor(R.color.white));
		}
		else
		{
			tvDay.setBackgroundColor(context.getResources().getColor(R.color.white));
			tvDay.setTextColor(context.getResources().getColor(R.color.dark));
		}
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.getCurrentDay(day);
			}
		});
		return convertView;
	}
}
