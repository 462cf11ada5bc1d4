package com.fenvinor.app.utils;

import android.graphics.Bitmap;

import com.fenvinor.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Shared image loader display options: banners and covers, square grid images, round avatars.
 */
public class ImageLoaderUtil
{
	// Banners and covers
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_adv)
			.showImageForEmptyUri(R.drawable.img_adv)
			.showImageOnFail(R.drawable.img_adv)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	// Grid images
	public static DisplayImageOptions squareoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.imageview_bg)
			.showImageForEmptyUri(R.drawable.imageview_bg)
			.showImageOnFail(R.drawable.imageview_bg)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	// Avatars, drawn round
	public static DisplayImageOptions circleoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head)
			.showImageForEmptyUri(R.drawable.head)
			.showImageOnFail(R.drawable.head)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();
}
