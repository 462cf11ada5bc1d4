package com.fenvinor.app.cache;

import android.os.Environment;

import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.MD5;

import java.io.File;

/**
 * Cache helpers: file names from keys, external storage test, recursive delete.
 */
public class XkCacheUtil
{
	/**
	 * Cache file name for a key: its lower-case hex MD5.
	 */
	public static String MD5(String key)
	{
		return MD5.md5(key);
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean ExistSd()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(String path)
	{
		FileUtils.deleteDir(new File(path));
	}
}
