package com.fenvinor.app.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File and folder helpers: delete, measure, format sizes and test for existence.
 */
public class FileUtils
{
	/**
	 * Deletes a file or a folder with everything in it. True when nothing is left.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			File[] children = dir.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					deleteDir(child);
				}
			}
		}
		return dir.delete() || !dir.exists();
	}

	/**
	 * Size in bytes of a file, or of everything in a folder.
	 */
	public static long getFileSize(File file) throws Exception
	{
		long size = 0;
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					size += getFileSize(child);
				}
			}
		}
		else if (file.exists())
		{
			size = file.length();
		}
		return size;
	}

	/**
	 * Formats a byte count as B, K, M or G; 0 gives "0M".
	 */
	public static String FormetFileSize(long size)
	{
		if (size <= 0)
		{
			return "0M";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
		{
			return size + "B";
		}
		else if (size < 1024 * 1024)
		{
			return df.format((double) size / 1024) + "K";
		}
		else if (size < 1024 * 1024 * 1024)
		{
			return df.format((double) size / (1024 * 1024)) + "M";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "G";
	}

	/**
	 * True when the absolute path is an existing folder.
	 */
	public static boolean isFolderExist(String path)
	{
		return new File(path).isDirectory();
	}

	/**
	 * True when the file exists in the folder, given as an absolute path.
	 */
	public static boolean isFileExist(String dir, String name)
	{
		return new File(dir, name).isFile();
	}
}
