/*
 * Lets the user tick up to a limit of images from the device's media store, shown one folder at a
 * time in a grid. onCreate reads the limit, wires the grid and the done button, then runs
 * loadBuckets, showBuckets and updateDone in that order. currentBucket decides what ImageAdapter
 * binds, and toggle keeps each item's isSelected flag and the selected list in step. done copies
 * the picks into the base class's cache map before closing, so the screen returns nothing through
 * an activity result.
 */
package com.fenvinor.app.ui.activity.album;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.module.ImageBucket;
import com.fenvinor.app.module.ImageItem;
import com.fenvinor.app.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Photo picker over the device's images by folder; leaves the picks under "PhotoSelected_SelectedImages".
 */
public class AlbumListActivity extends BaseActivity
{
	/** Cache key the upload screens read the picked images from. */
	private static final String SELECTED_IMAGES = "PhotoSelected_SelectedImages";

	/**
	 * Upper bound on picks, from the "maxAllowSelectNumber" extra or the inherited
	 * max_choose_photo default; toggle and the done label both use it.
	 */
	private int maxAllowSelectNumber;
	/**
	 * Folders in the order their first image row was read; filled once by loadBuckets and never
	 * changed afterwards.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** Picked images in the order they were ticked. */
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	/**
	 * Folder bound to the grid; stays null when no folder exists, and then the adapter reports
	 * zero items.
	 */
	private ImageBucket currentBucket;

	private LinearLayout ll_buckets;
	private GridView gv_images;
	private TextView tv_done;
	private TextView tv_empty;
	private ImageAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		maxAllowSelectNumber = getIntent().getIntExtra("maxAllowSelectNumber", max_choose_photo);

		ll_buckets = (LinearLayout) findViewById(R.id.ll_album_buckets);
		gv_images = (GridView) findViewById(R.id.gv_album_images);
		tv_empty = (TextView) findViewById(R.id.tv_album_empty);
		tv_done = (TextView) findViewById(R.id.tv_album_done);
		tv_done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				done();
			}
		});

		imageAdapter = new ImageAdapter();
		gv_images.setAdapter(imageAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes currentBucket.imageList directly, the same list getView
				// binds, so the clicked cell and the toggled item match.
				toggle(currentBucket.imageList.get(position));
			}
		});

		// buckets must be filled before showBuckets builds tabs from it, and the adapter is set
		// first so selectBucket can refresh it.
		loadBuckets();
		showBuckets();
		// Shows the initial count, such as 0/9 with a limit of 9.
		updateDone();
	}

	/**
	 * Reads every image row of the media store and groups the rows by folder name, in the
	 * order the folders first appear.
	 */
	private void loadBuckets()
	{
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		// A null cursor leaves buckets empty, so showBuckets falls back to the empty view.
		if (cursor == null)
		{
			return;
		}
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		try
		{
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext())
			{
				String path = cursor.getString(dataIndex);
				if (path == null)
				{
					// Rows without a file path cannot be displayed and are dropped.
					continue;
				}
				// getColumnIndex gives -1 for a missing column, so the name falls back to the
				// catch-all folder below.
				String bucketName = bucketIndex >= 0 ? cursor.getString(bucketIndex) : null;
				if (bucketName == null)
				{
					bucketName = "其他";
				}
				// For rows in folders A, B, A the map ends with A holding two images and B one, in
				// that order.
				ImageBucket bucket = map.get(bucketName);
				if (bucket == null)
				{
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					map.put(bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = idIndex >= 0 ? cursor.getString(idIndex) : null;
				item.imagePath = path;
				bucket.imageList.add(item);
				// Kept equal to imageList.size() and shown in the tab label.
				bucket.count++;
			}
		}
		finally
		{
			cursor.close();
		}
		buckets.addAll(map.values());
	}

	/** One tab per folder above the grid; the first folder is shown at start. */
	private void showBuckets()
	{
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < buckets.size(); i++)
		{
			final ImageBucket bucket = buckets.get(i);
			TextView tab = (TextView) inflater.inflate(R.layout.item_album_bucket, ll_buckets, false);
			tab.setText(bucket.bucketName + "(" + bucket.count + ")");
			// The tag lets selectBucket find this folder's tab by identity.
			tab.setTag(bucket);
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectBucket(bucket);
				}
			});
			ll_buckets.addView(tab);
		}
		if (buckets.isEmpty())
		{
			tv_empty.setVisibility(View.VISIBLE);
			gv_images.setVisibility(View.GONE);
		}
		else
		{
			selectBucket(buckets.get(0));
		}
	}

	private void selectBucket(ImageBucket bucket)
	{
		currentBucket = bucket;
		for (int i = 0; i < ll_buckets.getChildCount(); i++)
		{
			TextView tab = (TextView) ll_buckets.getChildAt(i);
			// Reference comparison, so two folders never both highlight, even if their fields were
			// equal.
			boolean current = tab.getTag() == bucket;
			tab.setTextColor(getResources().getColor(current ? R.color.white : R.color.dark));
			tab.setBackgroundColor(getResources().getColor(current ? R.color.orange : R.color.white));
		}
		// Rebinds the grid to the new folder's images; picks from other folders stay in selected.
		imageAdapter.notifyDataSetChanged();
	}

	private void toggle(ImageItem item)
	{
		if (item.isSelected)
		{
			item.isSelected = false;
			// Deselecting is always allowed, whatever the limit.
			selected.remove(item);
		}
		else
		{
			// At the limit a further tick only shows a toast: with a limit of 9 and 9 picked, the
			// tenth tap changes nothing.
			if (selected.size() >= maxAllowSelectNumber)
			{
				toast("最多只能选择" + maxAllowSelectNumber + "张图片");
				return;
			}
			item.isSelected = true;
			selected.add(item);
		}
		imageAdapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone()
	{
		tv_done.setText("完成(" + selected.size() + "/" + maxAllowSelectNumber + ")");
	}

	/** Hands the picked images to the upload screens; with none picked it just closes. */
	private void done()
	{
		if (!selected.isEmpty())
		{
			// A copy, so the cached list is not affected by this screen's list; with nothing
			// picked the key is left as it was.
			getCacheMap().put(SELECTED_IMAGES, new ArrayList<ImageItem>(selected));
		}
		finish();
	}

	@Override
	public void onBackClick(View view)
	{
		finish();
	}

	/** Grid of the current folder's images, each with its tick. */
	class ImageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Zero items until a folder is selected, which keeps getView from reading a null
			// folder.
			return currentBucket == null ? 0 : currentBucket.imageList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return currentBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				// Inflated only for a new cell; recycled cells reuse the holder stored in the tag.
				convertView = getLayoutInflater().inflate(R.layout.item_album_image, parent, false);
				holder = new Holder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_album_image);
				holder.check = (CheckBox) convertView.findViewById(R.id.cb_album_check);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			ImageItem item = currentBucket.imageList.get(position);
			// The media store gives a plain file path, so the scheme is added for the image
			// loader.
			imageLoader.displayImage("file://" + item.imagePath, holder.image, ImageLoaderUtil.squareoptions);
			// Set on every bind because a recycled cell still shows the previous item's tick.
			holder.check.setChecked(item.isSelected);
			return convertView;
		}
	}

	class Holder
	{
		ImageView image;
		CheckBox check;
	}
}
