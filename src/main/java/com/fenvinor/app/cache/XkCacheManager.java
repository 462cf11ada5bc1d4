/*
 * Keeps byte-array payloads as files under a cache directory tree and reads them back with an age
 * limit. The tree sits on external storage under CACH_DIRECTORY when XkCacheUtil.ExistSd() is
 * true, and under the application's files directory otherwise; getCacheDir builds every path from
 * the int type constants. The first getInstance call creates the folders and a .nomedia marker.
 * addBizCache writes a file named by the caller, getBizDataCache opens it while it is young enough
 * and deletes it once it is too old, and clearAllCache wipes the data folder in both storage
 * locations.
 */
package com.fenvinor.app.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fenvinor.app.application.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class XkCacheManager {
	public static final String CACH_DIRECTORY = "/guangguang";
	public static final int CACHE_FOLDER = 0;
	public static final int CACHE_TYPE_IMAGE = 1;
	public static final int CACHE_TYPE_BIZ_DATA = 2;
	/**
	 * 缓存文件夹
	 */
	private static final String DIR_CACHE = "/cache";
	/**
	 * 缓存图片的文件夹
	 */
	private static final String DIR_IMAGE_CACHE = DIR_CACHE + "/img_cache";
	/**
	 * 一般+数据缓存的文件夹
	 */
	private static final String DIR_BIZ_DATA_CACHE = DIR_CACHE
			+ "/biz_data_cache";
	/**
	 * ROOT matches no case in getCacheDir, so it yields the bare base directory; for example, on
	 * external storage it gives the storage path plus "/guangguang".
	 */
	public static final int ROOT = -1;
	/**
	 * Holds the one instance that getInstance keeps; the context passed on later calls is ignored.
	 */
	public static XkCacheManager mInstance;
	private Context mContext;

	public XkCacheManager(Context mContext) {
		this.mContext = mContext;
		initCacheFolder();
	}

	public static final XkCacheManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new XkCacheManager(context);
		}
		return mInstance;
	}

	/***************************************** 缓存管理方法 **********************************************************/

	private void initCacheFolder() {
		// Parent folders come before their children in this list, though mkdirs would create
		// missing parents anyway.
		int[] folders = { ROOT, CACHE_FOLDER, CACHE_TYPE_IMAGE,
				CACHE_TYPE_BIZ_DATA };
		for (int folderType : folders) {
			String cacheFolderPath = getCacheDir(folderType);
			File cacheFolder = new File(cacheFolderPath);
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
		}
		String rootDir = getCacheDir(ROOT);
		// The .nomedia marker in the root tells the Android media scanner not to index the cached
		// files.
		File nomediaFile = new File(rootDir, ".nomedia");
		if (!nomediaFile.exists())
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获取缓存目录
	 * 
	 * @param cacheType
	 * @return
	 */
	public static String getCacheDir(int cacheType) {
		String localPath = null;
		// This check runs on every call, so the same type can resolve to a different directory if
		// storage availability changes between calls.
		if (XkCacheUtil.ExistSd()) {
			localPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			localPath += CACH_DIRECTORY;
		} else {
			localPath = MyApplication.getInstance().getFilesDir()
					.getAbsolutePath();
		}
		switch (cacheType) {
		case CACHE_FOLDER:
			localPath += DIR_CACHE;
			break;
		// For example, CACHE_TYPE_IMAGE gives base + "/cache/img_cache".
		case CACHE_TYPE_IMAGE:
			localPath += DIR_IMAGE_CACHE;
			break;
		case CACHE_TYPE_BIZ_DATA:
			localPath += DIR_BIZ_DATA_CACHE;
			break;
		}
		return localPath;
	}

	/*********************************** 添加和读取缓存 ************************************/

	/**
	 * 添加一般+数据缓存
	 * 
	 * @param fileName
	 * @param data
	 * @return
	 */
	public boolean addBizCache(String fileName, byte[]... data) {
		if (null == fileName || fileName.equals("")) {
			return false;
		}
		// A call with no arrays, or a null array of arrays, returns false and creates no file.
		if (null == data || data.length <= 0) {
			return false;
		}

		boolean result = true;
		FileOutputStream fileOut = null;
		BufferedOutputStream bufOut = null;
		try {
			File cacheFolder = new File(getCacheDir(CACHE_TYPE_BIZ_DATA));
			// The folder is created again here in case it was removed after initCacheFolder ran.
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			File cacheFile = new File(cacheFolder + File.separator + fileName);
			// Opening without append replaces any existing file of the same name, so each write
			// stores a complete fresh entry.
			fileOut = new FileOutputStream(cacheFile);
			bufOut = new BufferedOutputStream(fileOut);
			// The arrays are written one after another with no separator, so a reader gets their
			// plain concatenation in argument order.
			for (int i = 0; i < data.length; i++) {
				bufOut.write(data[i]);
			}
		} catch (Exception e) {
			// Any failure while opening or writing makes the result false; a file that was already
			// opened may remain partly written.
			result = false;
			e.printStackTrace();
		} finally {
			if (bufOut != null) {
				try {
					bufOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 读取一般+数据缓存
	 * 
	 * @param url
	 * @param mCacheEffective 缓存有效时间（秒），过期的缓存文件会被删除
	 * @return
	 */
	public InputStream getBizDataCache(String url, int mCacheEffective) {
		if (null == url || url.equals("")) {
			return null;
		}
		InputStream cacheFileIn = null;
		String cacheFileName = getCacheDir(CACHE_TYPE_BIZ_DATA)
				+ File.separator + url;

		File cacherFile = new File(cacheFileName);
		if (cacherFile.exists()) {
			Date nowTime = new Date();
			// The age is the gap in milliseconds between now and the file's last modification.
			long exceptionTime = nowTime.getTime() - cacherFile.lastModified();
			// Worked example: with mCacheEffective 60, a file that is 90 s old gives 90000 >
			// 60000, so it is deleted and null is returned. The long literal keeps the
			// multiplication from overflowing int for large second counts.
			if (exceptionTime > mCacheEffective * 1000L) {
				cacherFile.delete();
				return null;
			}
			try {
				// The caller owns the returned stream and must close it; a missing file or a
				// failed open returns null.
				cacheFileIn = new FileInputStream(cacherFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cacheFileIn;
	}

	public static void clearAllCache() {
		// With external storage present, getCacheDir points at the external tree, so that copy is
		// cleared first.
		if (XkCacheUtil.ExistSd()) {
			XkCacheUtil.deleteFile(getCacheDir(CACHE_TYPE_BIZ_DATA));
			Log.i("hz", getCacheDir(CACHE_TYPE_BIZ_DATA));
		}
		// This literal path equals the internal-storage result of
		// getCacheDir(CACHE_TYPE_BIZ_DATA), so internal data is cleared even while external
		// storage is present; image files are not removed.
		String cacheFileDir = MyApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "/cache/biz_data_cache";
		XkCacheUtil.deleteFile(cacheFileDir);
		Log.i("hz", cacheFileDir);
	}

}
