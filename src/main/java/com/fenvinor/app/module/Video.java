/*
 * Bean for one video record: cover, ID, title and description, each a String reached only through
 * its getter and setter.
 */
package com.fenvinor.app.module;

/**
 * One watched video in the recently-watched history (stored as JSON).
 */
public class Video
{
	private String Cover;
	private String VideoID;
	private String Title;
	private String Description;

	public String getCover()
	{
		return Cover;
	}

	public void setCover(String cover)
	{
		Cover = cover;
	}

	public String getVideoID()
	{
		return VideoID;
	}

	public void setVideoID(String videoID)
	{
		VideoID = videoID;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}
}
