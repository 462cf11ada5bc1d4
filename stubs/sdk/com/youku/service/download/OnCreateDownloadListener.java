package com.youku.service.download;

/**
 * Stand-in for the Youku SDK's download callback (not served by any registry).
 */
public interface OnCreateDownloadListener
{
	void onfinish(boolean isNeedRefresh);
}
