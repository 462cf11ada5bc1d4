/*
 * Shows the question text of each CommentProblem in a one-TextView row, and keeps that TextView
 * itself as the row's tag instead of a holder object.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.module.CommentProblem;

import java.util.List;

/**
 * List adapter of the FAQ search results; each row shows one question.
 */
public class CommentProblemAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<CommentProblem> list;

	public CommentProblemAdapter(LayoutInflater inflater, List<CommentProblem> list)
	{
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tvQuestion;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_comment_problem, parent, false);
			tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			// The row has only one view to fill, so the TextView itself is stored as the tag.
			convertView.setTag(tvQuestion);
		}
		else
		{
			tvQuestion = (TextView) convertView.getTag();
		}
		// Recycled rows get their text overwritten here, so no old question stays visible.
		tvQuestion.setText(list.get(position).getARQuestion());
		return convertView;
	}
}
