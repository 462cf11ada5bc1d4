package com.fenvinor.app.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One day ("yyyy-MM-dd") of the recently-watched history with its videos, newest first.
 */
public class Youku
{
	private String time;
	private List<Video> list = new ArrayList<Video>();

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public List<Video> getList()
	{
		return list;
	}

	public void setList(List<Video> list)
	{
		this.list = list;
	}
}
