/*
 * Callback with a single method, dayClick, that takes no arguments.
 */
package com.fenvinor.app.base;

public interface DayCallBack {
	public void dayClick();
}
