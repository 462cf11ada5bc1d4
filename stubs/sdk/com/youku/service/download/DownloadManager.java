package com.youku.service.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Youku SDK's download manager (not served by any registry). Nothing is
 * downloaded: each request is queued by video id and title, and the listener is told it is done.
 */
public class DownloadManager
{
	private static final DownloadManager sInstance = new DownloadManager();

	private final List<String[]> mDownloads = new ArrayList<String[]>();

	public static DownloadManager getInstance()
	{
		return sInstance;
	}

	public void createDownload(String vid, String title, OnCreateDownloadListener listener)
	{
		mDownloads.add(new String[] { vid, title });
		if (listener != null)
		{
			listener.onfinish(true);
		}
	}

	public List<String[]> getDownloads()
	{
		return mDownloads;
	}
}
