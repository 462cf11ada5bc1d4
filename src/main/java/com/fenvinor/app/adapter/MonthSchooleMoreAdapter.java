/*
 * Builds list rows that each show two article slots from one FocuseGroup, where getFocuseImage1
 * fills the left slot and getFocuseImage2 the right. getView inflates a new row or reuses a
 * recycled one, with its subviews kept in a Holder tag. For each non-null image it sets the text,
 * the cover and a "new" badge, and attaches a click that starts MonthSchoolDetails with that
 * article's id, cover, title and description. A null image makes its slot INVISIBLE, so the row
 * keeps its shape. Each click sends values copied into final locals when the row was bound, not
 * values read when it is tapped.
 */
package com.fenvinor.app.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseGroup;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolDetails;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.UMeng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MonthSchooleMoreAdapter extends BaseAdapter {
	/**
	 * The caller's groups, held by reference and indexed directly by the row position.
	 */
	List<FocuseGroup> list;
	BaseActivity context;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public MonthSchooleMoreAdapter(List<FocuseGroup> list,
			BaseActivity context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when rows move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A layout is inflated only when there is no recycled view, and the lookups are kept in
		// the tag so they are not repeated while scrolling.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.monthschoolmore_item, null);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.more_layout1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.more_layout2);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.more_iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.more_iv2);
			holder.iv_new1 = (ImageView) convertView
					.findViewById(R.id.more_iv_new1);
			holder.iv_new2 = (ImageView) convertView
					.findViewById(R.id.more_iv_new2);
			holder.tv_description1 = (TextView) convertView
					.findViewById(R.id.more_tv_description1);
			holder.tv_description2 = (TextView) convertView
					.findViewById(R.id.more_tv_description2);
			holder.tv_title1 = (TextView) convertView
					.findViewById(R.id.more_tv_articletitle);
			holder.tv_title2 = (TextView) convertView
					.findViewById(R.id.more_tv_articletitle2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Either image of a group may be null, and each slot is handled on its own.
		final FocuseGroup focusegroup = list.get(position);

		final FocuseImage focuseimage1 = focusegroup.getFocuseImage1();
		final FocuseImage focuseimage2 = focusegroup.getFocuseImage2();
		// This branch fills titles and reads the publish date and article description. The else
		// branch reads the update time and getDescription instead, and sets no title text.
		if (list.size() >= 1) {
			// Slot two starts visible and is hidden further down only if the second image is null.
			holder.layout2.setVisibility(View.VISIBLE);
			if (focuseimage1 != null) {
				holder.layout1.setVisibility(View.VISIBLE);
				final String description = focuseimage1.getArticleDescription();
				final String cover = focuseimage1.getCover();
				final String linktargetid = focuseimage1.getLinkTargetID();
				String updatetime = focuseimage1.getPublishDate();
				final String title1 = focuseimage1.getArticleTitle();

				// The first ten characters of the publish string are compared with
				// DateUtile.getCurrentSystemDate(). A null publish string, or one shorter than ten
				// characters, leaves the badge's visibility unchanged.
				if (updatetime != null && updatetime.length() >= 10) {
					updatetime = updatetime.substring(0, 10);
					String currentdate = DateUtile.getCurrentSystemDate();
					if (currentdate.equals(updatetime)) {
						holder.iv_new1.setVisibility(View.VISIBLE);
					} else {
						holder.iv_new1.setVisibility(View.GONE);
					}
				}
				holder.tv_title1.setText(title1);
				holder.tv_description1.setText(description);
				imageLoader.displayImage(IConstants.monthschoolurl + cover,
						holder.iv1, options);
				// The listener captures the final locals above, not the Holder, so it keeps this
				// row's article even after the view is reused.
				holder.layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("hz", "linktargetid1:" + linktargetid);
						Intent mIntent = new Intent();
						mIntent.setClass(context, MonthSchoolDetails.class);
						mIntent.putExtra("vid", linktargetid);
						mIntent.putExtra("cover", cover);
						mIntent.putExtra("title", title1);
						mIntent.putExtra("description", description);
						context.startActivity(mIntent);
						UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
					}
				});

			} else {
				// INVISIBLE instead of GONE keeps the slot's space, so the other slot does not
				// shift.
				holder.layout1.setVisibility(View.INVISIBLE);
			}
			if (focuseimage2 != null) {
				holder.layout2.setVisibility(View.VISIBLE);
				final String description1 = focuseimage2
						.getArticleDescription();
				final String cover1 = focuseimage2.getCover();
				final String linktargetid1 = focuseimage2.getLinkTargetID();
				final String title2 = focuseimage2.getArticleTitle();
				String update2time = focuseimage2.getPublishDate();
				if (update2time != null && update2time.length() >= 10) {
					update2time = update2time.substring(0, 10);
					String currentdate = DateUtile.getCurrentSystemDate();
					if (currentdate.equals(update2time)) {
						holder.iv_new2.setVisibility(View.VISIBLE);
					} else {
						holder.iv_new2.setVisibility(View.GONE);
					}
				}
				holder.tv_title2.setText(title2);
				holder.tv_description2.setText(description1);
				imageLoader.displayImage(IConstants.monthschoolurl + cover1,
						holder.iv2, options);
				// This replaces any listener left by an earlier row, so a tap on slot two opens
				// the second image's article.
				holder.layout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("hz", "linktargetid1:" + linktargetid1);
						Intent mIntent = new Intent();
						mIntent.setClass(context, MonthSchoolDetails.class);
						mIntent.putExtra("vid", linktargetid1);
						mIntent.putExtra("cover", cover1);
						mIntent.putExtra("title", title2);
						mIntent.putExtra("description", description1);
						context.startActivity(mIntent);
						UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
					}
				});

			} else {
				// A missing second image leaves a blank space where the slot would be.
				holder.layout2.setVisibility(View.INVISIBLE);
			}
		} else {
			// Slot two is made INVISIBLE at the start of this branch, and nothing below sets it
			// VISIBLE again.
			holder.layout2.setVisibility(View.INVISIBLE);

			if (focuseimage1 != null) {
				holder.layout2.setVisibility(View.INVISIBLE);
				// Both description values come from getDescription, and the badge in this branch
				// uses the update time instead of the publish date.
				final String description = focuseimage1.getDescription();
				final String cover = focuseimage1.getCover();
				final String title2 = focuseimage1.getArticleTitle();
				final String description2 = focuseimage1.getDescription();
				final String linktargetid = focuseimage1.getLinkTargetID();
				String updatetime = focuseimage1.getUpdateTime();
				if (updatetime != null && updatetime.length() >= 10) {
					updatetime = updatetime.substring(0, 10);
					String currentdate = DateUtile.getCurrentSystemDate();
					if (currentdate.equals(updatetime)) {
						holder.iv_new1.setVisibility(View.VISIBLE);
					} else {
						holder.iv_new1.setVisibility(View.GONE);
					}
				}
				holder.tv_description1.setText(description);
				imageLoader.displayImage(IConstants.monthschoolurl + cover,
						holder.iv1, options);
				// The title sent on click is the article title, although this branch sets no title
				// text in the row.
				holder.layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, MonthSchoolDetails.class);
						mIntent.putExtra("vid", linktargetid);
						mIntent.putExtra("cover", cover);
						mIntent.putExtra("title", title2);
						mIntent.putExtra("description", description2);
						context.startActivity(mIntent);
						UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
					}
				});
			}

			if (focuseimage2 != null) {
				final String cover = focuseimage2.getCover();
				final String title2 = focuseimage2.getArticleTitle();
				final String description2 = focuseimage2.getDescription();
				final String linktargetid = focuseimage2.getLinkTargetID();
				// The second image's badge uses the same ten-character comparison with the current
				// date.
				String updatetime = focuseimage2.getUpdateTime();
				if (updatetime != null && updatetime.length() >= 10) {
					updatetime = updatetime.substring(0, 10);
					String currentdate = DateUtile.getCurrentSystemDate();
					if (currentdate.equals(updatetime)) {
						holder.iv_new2.setVisibility(View.VISIBLE);
					} else {
						holder.iv_new2.setVisibility(View.GONE);
					}
				}
				holder.tv_description2.setText(description2);
				imageLoader.displayImage(IConstants.monthschoolurl + cover,
						holder.iv2, options);
				holder.layout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, MonthSchoolDetails.class);
						mIntent.putExtra("vid", linktargetid);
						mIntent.putExtra("cover", cover);
						mIntent.putExtra("title", title2);
						mIntent.putExtra("description", description2);
						context.startActivity(mIntent);
						UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
					}
				});
			} else {
				holder.layout2.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Subview cache for one row, reused through the view tag.
	 */
	class Holder {
		RelativeLayout layout1, layout2;

		ImageView iv1, iv2, iv_new1, iv_new2;
		TextView tv_description1, tv_description2, tv_title1, tv_title2;
	}
}
