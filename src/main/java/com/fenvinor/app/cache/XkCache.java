/*
 * Static front end to the business-data file cache: initCacheManager must run once before any
 * other call, because both other methods delegate to the shared XkCacheManager it stores. Each url
 * is passed through XkCacheUtil.MD5 before it reaches the manager, so the manager stores and looks
 * up files by that value rather than by the raw url.
 */
package com.fenvinor.app.cache;

import android.content.Context;

import java.io.InputStream;

public class XkCache {
	private static XkCacheManager mXkCacheManager;
	/*********************************** 初始化 ********************************************/
	public static void initCacheManager(Context mContext) {
		// Only the first call creates the manager, and later calls keep the existing one.
		if (mXkCacheManager == null)
			mXkCacheManager = XkCacheManager.getInstance(mContext);
	}

	/*********************************** 写入和读取 ********************************************/

	/**
	 * 写缓存
	 * 
	 * @param url
	 * @param data
	 * @return
	 */
	public static boolean addBizCache(String url, byte[]... data) {
		return mXkCacheManager.addBizCache(XkCacheUtil.MD5(url),data);
	}

	/**
	 * 读缓存
	 * 
	 * @param url
	 * @param mCacheEffective 缓存有效时间（秒）
	 * @return
	 */
	public static InputStream getBizDataCache(String url, int mCacheEffective) {
		// A null or empty url returns null without touching the disk.
		if (null != url && !url.equals("")) {
			url = XkCacheUtil.MD5(url);
		} else {
			return null;
		}
		return mXkCacheManager.getBizDataCache(url, mCacheEffective);
	}
}
