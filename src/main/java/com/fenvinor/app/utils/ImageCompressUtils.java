package com.fenvinor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvinor.app.constance.IConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a photo for upload, under IConstants.SDPATH + COMPRESS_PATH.
 */
public class ImageCompressUtils
{
	// Longest side of the copy, in pixels
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * Returns the copy's path. A missing file throws NullPointerException; one that cannot be
	 * decoded or written throws IOException.
	 */
	public static String CompressImageFile(String path) throws IOException
	{
		File source = new File(path);
		if (!source.isFile())
		{
			throw new NullPointerException("file not found: " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(source, options);
		int sample = 1;
		int longest = Math.max(options.outWidth, options.outHeight);
		while (longest / (sample * 2) >= MAX_SIDE)
		{
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(source, options);
		if (bitmap == null)
		{
			throw new IOException("cannot decode image: " + path);
		}
		File dir = new File(IConstants.SDPATH + IConstants.COMPRESS_PATH);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		// One name per source path, so photos with the same file name do not overwrite each other
		File dest = new File(dir, MD5.md5(source.getAbsolutePath()) + ".jpg");
		FileOutputStream out = new FileOutputStream(dest);
		try
		{
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out))
			{
				throw new IOException("cannot write image: " + dest);
			}
			out.flush();
		}
		finally
		{
			out.close();
			bitmap.recycle();
		}
		return dest.getAbsolutePath();
	}

	/**
	 * Decodes from a stream this class closes itself (decodeFile's own close fails under Robolectric).
	 */
	private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}
}
