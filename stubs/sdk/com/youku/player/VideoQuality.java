package com.youku.player;

/**
 * Stand-in for the Youku player SDK's quality levels (not served by any registry).
 */
public enum VideoQuality
{
	STANDARD, HIGHT, SUPER, P1080
}
