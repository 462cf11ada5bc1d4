/*
 * Binds a list of FocuseImage articles to rows that show a cover image, a title and a description,
 * and reuses inflated rows through a Holder kept in each row's tag. getView loads the cover from
 * IConstants.imageurl followed by the item's cover path, using the shared ImageLoader. A tap on a
 * row passes that row's article ID to the BabyGrowth callback's toDetail. The list is kept as
 * given, so the caller changes it and then notifies the adapter.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowth;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthIndicatorsActivity;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter of the growth indicator articles; a row tap opens the article through the callback.
 */
public class BabyGrowthIndicatorsAdapter extends BaseAdapter
{
	private BabyGrowthIndicatorsActivity context;
	/**
	 * Read on every getCount and getView call, so the rows follow whatever the caller last put
	 * here.
	 */
	private List<FocuseImage> list;
	/**
	 * Receives the article ID of each tapped row.
	 */
	private BabyGrowth babyGrowth;

	public BabyGrowthIndicatorsAdapter(BabyGrowthIndicatorsActivity context, List<FocuseImage> list,
			BabyGrowth babyGrowth)
	{
		this.context = context;
		this.list = list;
		this.babyGrowth = babyGrowth;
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
			// Passing the parent with attachToRoot false gives the row its layout params without
			// attaching it; the list attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_growth_indicators, parent, false);
			holder = new Holder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			// The holder rides in the tag so a recycled row is refilled without calling
			// findViewById again.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// Final so the click listener below captures this position's item.
		final FocuseImage item = list.get(position);
		holder.tv_title.setText(item.getArticleTitle());
		holder.tv_description.setText(item.getArticleDescription());
		ImageLoader.getInstance().displayImage(IConstants.imageurl + item.getCover(), holder.iv_cover,
				ImageLoaderUtil.options);
		// The listener is replaced on every bind, so a recycled row opens the article it shows
		// now, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				babyGrowth.toDetail(item.getArticleID());
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views for reuse when the row is recycled.
	 */
	class Holder
	{
		ImageView iv_cover;
		TextView tv_title;
		TextView tv_description;
	}
}
