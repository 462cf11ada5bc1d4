/*
 * Holds the fields of the version check. The download URL and the update flag have getters, the
 * memo is also a public field, and the latest-version string has only a setter.
 */
package com.fenvinor.app.module;

/**
 * The server's answer to the version check.
 */
public class UpdateInfo
{
	private String ClientDownloadUrl;
	private String ClientLatestVersion;
	private String ClientUpdate;
	// Public: MainTabActivity reads it directly
	public String ClientUpdateMemo;

	public String getClientDownloadUrl()
	{
		return ClientDownloadUrl;
	}

	public void setClientDownloadUrl(String clientDownloadUrl)
	{
		ClientDownloadUrl = clientDownloadUrl;
	}

	public void setClientLatestVersion(String clientLatestVersion)
	{
		ClientLatestVersion = clientLatestVersion;
	}

	public String getClientUpdate()
	{
		return ClientUpdate;
	}

	public void setClientUpdate(String clientUpdate)
	{
		ClientUpdate = clientUpdate;
	}

	public void setClientUpdateMemo(String clientUpdateMemo)
	{
		ClientUpdateMemo = clientUpdateMemo;
	}
}
