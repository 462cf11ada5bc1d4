package com.fenvinor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: current time strings, parsing, relative times and month lengths.
 */
public class DateUtile
{
	private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Number of days in the month (1-12) of the year.
	 */
	public static int getDaysOfMonth(int year, int month)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentSystemTime()
	{
		return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentSystemDate()
	{
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * Midnight of the date that a "yyyy-MM-dd..." string starts with, in milliseconds.
	 */
	public static long getDateTimeInMillis(String date) throws ParseException
	{
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime();
	}

	/**
	 * How long before now a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, N分钟前, N小时前, 昨天, or its date.
	 * A time that cannot be read is returned as it is.
	 */
	public static String timeLater(String time, String now)
	{
		if (time == null)
		{
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA);
		Date then;
		Date current;
		try
		{
			then = format.parse(time);
			current = format.parse(now);
		}
		catch (ParseException e)
		{
			return time;
		}
		long minutes = (current.getTime() - then.getTime()) / (60 * 1000L);
		if (minutes < 1)
		{
			return "刚刚";
		}
		if (minutes < 60)
		{
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60)
		{
			return (minutes / 60) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(current);
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String date = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(then);
		if (date.equals(new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(yesterday.getTime())))
		{
			return "昨天";
		}
		return date;
	}

	/**
	 * Chat time: "HH:mm" for today, otherwise "yyyy-MM-dd HH:mm".
	 */
	public static String formatDateTime(Date date)
	{
		String day = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
		if (day.equals(getCurrentSystemDate()))
		{
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
