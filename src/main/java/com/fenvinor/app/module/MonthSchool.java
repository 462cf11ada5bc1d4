/*
 * Plain holder that pairs a group type string with its list of FocuseImage articles; both are set
 * and read only through accessors.
 */
package com.fenvinor.app.module;

import java.util.List;

/**
 * One month-school group ("2", "3" or "4") with its articles.
 */
public class MonthSchool
{
	private String type;
	private List<FocuseImage> focuseImageList;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public List<FocuseImage> getFocuseImageList()
	{
		return focuseImageList;
	}

	public void setFocuseImageList(List<FocuseImage> focuseImageList)
	{
		this.focuseImageList = focuseImageList;
	}
}
