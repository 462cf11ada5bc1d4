package com.youku.player.base;

/**
 * Stand-in for the Youku player SDK's player (not served by any registry). It plays nothing; it
 * keeps the id it was asked to play.
 */
public class YoukuPlayer
{
	private static String sLastPlayed;

	public void playVideo(String vid)
	{
		sLastPlayed = vid;
	}

	public void playLocalVideo(String vid)
	{
		sLastPlayed = vid;
	}

	public static String getLastPlayed()
	{
		return sLastPlayed;
	}
}
