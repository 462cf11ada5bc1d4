/*
 * Fills a picture grid from a mixed list. Drawable entries are shown as they are, and any other
 * entry is treated as a local file path and loaded through the injected ImageLoader with the
 * square options. Each row reuses a single ImageView stored in its tag.
 */
package com.fenvinor.app.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter of the post editor: local photo paths followed by the "add picture" cell.
 */
public class UploadPictureAdapter extends BaseAdapter
{
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Each entry is either a Drawable, drawn directly, or a value whose string form is a file
	 * path.
	 */
	private List<Object> list;

	public UploadPictureAdapter(ImageLoader imageLoader, LayoutInflater inflater, List<Object> list)
	{
		this.imageLoader = imageLoader;
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_upload_picture, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.iv_upload_picture);
			convertView.setTag(imageView);
		}
		else
		{
			imageView = (ImageView) convertView.getTag();
		}
		Object item = list.get(position);
		// The entry's type alone picks the branch, so the Drawable cell can sit anywhere in the
		// list.
		if (item instanceof Drawable)
		{
			// The add cell: stop any pending load into this recycled view first.
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageDrawable((Drawable) item);
		}
		else
		{
			imageLoader.displayImage("file://" + item, imageView, ImageLoaderUtil.squareoptions);
		}
		return convertView;
	}
}
