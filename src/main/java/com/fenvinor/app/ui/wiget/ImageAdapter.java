package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvinor.app.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Gallery adapter showing each image URL at full size through UIL. Its views are not clickable,
 * so flings reach the gallery; a tap is the gallery's item click, which closes the dialog
 * (ImageDialog1).
 */
public class ImageAdapter extends BaseAdapter
{
	private final BaseActivity context;
	private final ArrayList<String> urls;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public ImageAdapter(BaseActivity context, ArrayList<String> urls, ImageLoader imageLoader,
			DisplayImageOptions options, int clickPosition, AlertDialog dlg)
	{
		this.context = context;
		this.urls = urls;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount()
	{
		return urls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return urls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = (ImageView) convertView;
		if (imageView == null)
		{
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageLoader.displayImage(urls.get(position), imageView, options);
		return imageView;
	}
}
