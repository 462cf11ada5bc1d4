package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.ui.activity.video.VideoPlayerActivity;
import com.fenvinor.app.ui.wiget.ImageDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//帖子详情里面的图片采用Gridview，里面的图片自适应
public class TopicDetailImageAdapter extends BaseAdapter
{

	List<Media>			list;

	BaseActivity		context;

	DisplayImageOptions	options;

	ImageLoader			imageloader;

	/**
	 * When true the items are local files picked for a new post; when false they come from a
	 * fetched post on the server.
	 */
	boolean				isNative	= false;	// 判断适配器是否在发表页面

	public TopicDetailImageAdapter(BaseActivity context, List<Media> list, ImageLoader imageLoader, DisplayImageOptions options, boolean isNative)
	{
		this.list = list;
		this.context = context;
		this.imageloader = imageLoader;
		this.options = options;
		this.isNative = isNative;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		GridViewHolder holder;

		// A recycled cell reuses the holder stored as its tag, so findViewById runs once per
		// inflated cell, not on every scroll.
		if (convertView == null)
		{
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder.v = (ImageView) convertView.findViewById(R.id.gridview_imageview);
			holder.videoicon = (ImageView) convertView.findViewById(R.id.gridview_videoicon);
			convertView.setTag(holder);

		}
		else
		{
			holder = (GridViewHolder) convertView.getTag();
		}
		if (list.size() != 0)
		{
			final String mediatype = list.get(position).getMediaType();
			final String mediauri = list.get(position).getMediaUri();
			if (isNative)
			{// 图片是本地发表
				if (mediatype.equals("1"))
				{
					imageloader.displayImage("file://" + mediauri, holder.v, options);
					holder.videoicon.setVisibility(View.GONE);
				}
				else if (mediatype.equals("2"))
				{
					// Every local video shows the same single frame at
					// BaseActivity.VideoFirstCampPath, whichever video item this is.
					imageloader.displayImage("file://" + BaseActivity.VideoFirstCampPath, holder.v, options);
					holder.videoicon.setVisibility(View.VISIBLE);
				}

			}
			else
			{
				// 图片是网络详情
				if (mediatype.equals("1"))
				{
					// A server image gets a size suffix in place of its last four characters: with
					// several items "a/b.jpg" becomes "a/b_Cut_200_200.jpg", with one item
					// "a/b_MaxHW_500_500.jpg". Paths with neither ".jpg" nor ".png" keep the plain
					// URL.
					String path = IConstants.imageurl + mediauri;
					if (list.size() > 1)
					{
						if (path.contains(".jpg"))
						{
							path = path.substring(0, path.length() - 4) + "_Cut_200_200.jpg";
						}
						else if (path.contains(".png"))
						{
							path = path.substring(0, path.length() - 4) + "_Cut_200_200.png";
						}
						else
						{
							path = IConstants.imageurl + mediauri;
						}
					}
					else if (list.size() == 1)
					{
						if (path.contains(".jpg"))
						{
							path = path.substring(0, path.length() - 4) + "_MaxHW_500_500.jpg";
						}
						else if (path.contains(".png"))
						{
							path = path.substring(0, path.length() - 4) + "_MaxHW_500_500.png";
						}
						else
						{
							path = IConstants.imageurl + mediauri;
						}
					}
					imageloader.displayImage(path, holder.v, options);
					holder.videoicon.setVisibility(View.GONE);
				}
				else if (mediatype.equals("2"))
				{
					// The server thumbnail of a video drops the last four characters of its uri
					// and adds "_video.jpg", so "v/c.mp4" loads imageurl + "v/c_video.jpg".
					String path = IConstants.imageurl + mediauri.substring(0, mediauri.length() - 4) + "_video.jpg";
					imageloader.displayImage(path, holder.v, options);
					holder.videoicon.setVisibility(View.VISIBLE);
				}
			}

			// The listener is set again on every call, so a recycled cell drops its old listener
			// and acts on its current position.
			holder.v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (mediatype.equals("1"))
					{
						// The viewer gets every image item at full size with no size suffix, and
						// video items are left out, so the tapped image's index counts images only.
						ArrayList<String> lists = new ArrayList<String>();
						int imageIndex = 0;
						for (int i = 0; i < list.size(); i++)
						{
							String mediatype = list.get(i).getMediaType();
							if (i == position)
							{
								// This index is taken before item i is added, so it equals the
								// number of images ahead of the tapped one. For [image, video,
								// image] with position 2 tapped, it gives 1.
								imageIndex = lists.size();
							}
							if (isNative)
							{
								if (mediatype.equals("1"))
								{
									String path = "file://" + list.get(i).getMediaUri();
									lists.add(path);
								}
							}
							else
							{
								if (mediatype.equals("1"))
								{
									String path = IConstants.imageurl + list.get(i).getMediaUri();
									lists.add(path);
								}
							}
						}
						ImageDialog1.creatAlertDialog(context, lists, imageIndex);
					}
					else if (mediatype.equals("2"))
					{
						// The player receives the URL under the "video_url" extra; a local video
						// goes as its file, flagged "isNative".
						String videopath = isNative ? "file://" + mediauri : IConstants.imageurl + mediauri;
						Intent mIntent = new Intent();
						mIntent.setClass(context, VideoPlayerActivity.class);
						mIntent.putExtra("isNative", isNative);
						mIntent.putExtra("video_url", videopath);
						context.startActivity(mIntent);
					}
				}
			});

		}

		return convertView;

	}

	/**
	 * Caches the cell's image view and video icon so recycled cells skip the lookups.
	 */
	class GridViewHolder
	{
		ImageView	v;

		ImageView	videoicon;

	}
}
