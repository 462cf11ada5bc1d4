/*
 * Binds reply records to rows that show an avatar, a nickname, the reply text and the creation
 * time. Each record is a HashMap keyed by field name, not a typed object. Rows are recycled
 * through a Holder stored in the view tag. The avatar URL is IConstants.imageurl followed by the
 * UserAvatar value, drawn with the circular display options.
 */
package com.fenvinor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter of a topic's replies: avatar, nickname, reply text and time.
 */
public class ReplyListAdatepr extends BaseAdapter
{
	private Context context;
	/**
	 * Each map must use the exact keys read in getView; a key that is absent gives null from get.
	 */
	private ArrayList<HashMap<String, String>> list;

	public ReplyListAdatepr(Context context, ArrayList<HashMap<String, String>> list)
	{
		this.context = context;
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
		Holder holder;
		if (convertView == null)
		{
			// Inflated against the parent without attaching, so the list can place the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_list, parent, false);
			holder = new Holder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// Every field is looked up by its string key on every bind.
		HashMap<String, String> map = list.get(position);
		holder.name.setText(map.get("UserNickName"));
		holder.content.setText(map.get("ReplyContent"));
		holder.time.setText(map.get("RecordCreateTime"));
		// Circular options give the avatar its round shape; the image is loaded asynchronously
		// into the recycled view.
		ImageLoader.getInstance().displayImage(IConstants.imageurl + map.get("UserAvatar"), holder.iv_head,
				ImageLoaderUtil.circleoptions);
		return convertView;
	}

	/**
	 * Holds the four child views so a recycled row skips findViewById.
	 */
	class Holder
	{
		ImageView iv_head;
		TextView name;
		TextView content;
		TextView time;
	}
}
