/*
 * Builds the rows of a ListView. Each row shows a section header and up to two article slots,
 * taken from one MonthSchool entry's FocuseImage list. getView inflates a new row or reuses a
 * recycled one, keeps its subviews in a Holder stored as the view's tag, picks the header text
 * from the entry's type, and passes the image list to handleItem. handleItem fills the slots,
 * shows a "new" badge when an article's publish text starts with the same ten characters as the
 * current time, loads covers through the shared ImageLoader, and sets click handlers that start
 * MonthSchoolDetails or MonthSchoolMoreActivity. The adapter keeps the caller's list reference and
 * does not copy it.
 */
package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.module.MonthSchool;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolDetails;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolMoreActivity;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.UMeng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MonthSchoolAdapter extends BaseAdapter {
	/**
	 * The caller's entries, held by reference and indexed directly by the row position.
	 */
	List<MonthSchool> list;
	BaseActivity context;
	ImageLoader imageLoader;
	/**
	 * Written by handleItem on each bind, so it holds only the first-slot link id of the row bound
	 * most recently; the click handlers read ids from the list instead.
	 */
	String linktargetid = "";
	String linktargetid1 = "";
	DisplayImageOptions options;
	String name = "monthschool";

	/**
	 * The loader and display options come from the caller, so every cover in the list loads
	 * through one shared configuration.
	 */
	public MonthSchoolAdapter(List<MonthSchool> list, BaseActivity context,
			ImageLoader imageLoader, DisplayImageOptions options) {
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
		// The position doubles as the id, so an id changes whenever rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// A row is inflated only when no recycled view is offered, and the Holder tag stops
		// findViewById from running again while the list scrolls.
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null root, so the inflater applies no parent layout params from the
			// XML root.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.monthschool_listview_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_more = (TextView) convertView
					.findViewById(R.id.muru_tv_more);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.muru_iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.muru_iv2);
			holder.iv_new1 = (ImageView) convertView
					.findViewById(R.id.muru_iv_new1);
			holder.iv_new2 = (ImageView) convertView
					.findViewById(R.id.muru_iv_new2);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.muru_layout1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.muru_layout2);
			holder.tv_description1 = (TextView) convertView
					.findViewById(R.id.muru_tv_description1);
			holder.tv_description2 = (TextView) convertView
					.findViewById(R.id.muru_tv_description2);
			holder.ll_bottom = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);
			holder.rl_middle = (RelativeLayout) convertView
					.findViewById(R.id.rl_middle);
			holder.tv_title1 = (TextView) convertView
					.findViewById(R.id.muru_tv_articletitle);
			holder.tv_title2 = (TextView) convertView
					.findViewById(R.id.muru_tv_articletitle2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each entry needs a non-null type, because equals is called on it.
		MonthSchool mschool = list.get(position);
		// Types 2, 4 and 3 differ only in the header string resource, and each header gets ">"
		// appended.
		if (mschool.getType().equals("2")) {
			// Both areas are shown again on every bind, because a recycled row may still have the
			// middle area GONE from an earlier entry with an empty list.
			holder.rl_middle.setVisibility(View.VISIBLE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.tv_title.setText(context.getResources().getString(R.string.babynursing) + ">");
			List<FocuseImage> babylist = mschool.getFocuseImageList();

			handleItem(position, babylist, holder);
		} else if (mschool.getType().equals("4")) {
			holder.rl_middle.setVisibility(View.VISIBLE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.tv_title.setText(context.getResources().getString(R.string.breastfeeding) + ">");
			List<FocuseImage> breastlist = mschool.getFocuseImageList();

			handleItem(position, breastlist, holder);

		} else if (mschool.getType().equals("3")) {
			holder.rl_middle.setVisibility(View.VISIBLE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.tv_title.setText(context.getResources().getString(R.string.mothernursing) + ">");
			List<FocuseImage> motherlist = mschool.getFocuseImageList();

			handleItem(position, motherlist, holder);
		}
		return convertView;
	}

	/**
	 * Fills at most two slots, from indices 0 and 1. With one article, slot two is INVISIBLE and
	 * keeps its space. With two or more, both are filled, so a list of five shows only the first
	 * two here.
	 */
	private void handleItem(final int position,
			final List<FocuseImage> mylist, Holder holder) {
		// An empty list matches neither branch and shows no slots, so none can be tapped.
		if (mylist.isEmpty()) {
			// Hiding the middle area drops both slots when the list is empty.
			holder.rl_middle.setVisibility(View.GONE);
		}
		if (mylist.size() == 1) {
			holder.layout2.setVisibility(View.INVISIBLE);
			String description = mylist.get(0).getArticleDescription();
			String cover = mylist.get(0).getCover();
			linktargetid = mylist.get(0).getLinkTargetID();
			String articletitle = mylist.get(0).getArticleTitle();
			String publictime = mylist.get(0).getPublishDate();
			// Only the first ten characters of the publish string and of the current time string
			// are compared. A null publish string, or one shorter than ten characters, leaves the
			// badge's visibility unchanged.
			if (publictime != null && publictime.length() >= 10) {
				publictime = publictime.substring(0, 10);
				String nowtime = DateUtile.getCurrentSystemTime();
				// The current time string must be at least ten characters long, otherwise
				// substring throws.
				nowtime = nowtime.substring(0, 10);
				if (publictime.equals(nowtime)) {
					holder.iv_new1.setVisibility(View.VISIBLE);
				} else {
					holder.iv_new1.setVisibility(View.GONE);
				}
			}
			holder.tv_title1.setText(articletitle);
			holder.tv_description1.setText(description);
			// The cover value is appended to IConstants.monthschoolurl to form the address that is
			// loaded.
			imageLoader.displayImage(IConstants.monthschoolurl + cover,
					holder.iv1, options);

		} else if (mylist.size() >= 2) {
			holder.layout2.setVisibility(View.VISIBLE);
			String description = mylist.get(0).getArticleDescription();
			String cover = mylist.get(0).getCover();
			linktargetid = mylist.get(0).getLinkTargetID();

			String articletitle1 = mylist.get(0).getArticleTitle();
			String description1 = mylist.get(1).getArticleDescription();
			String cover1 = mylist.get(1).getCover();
			linktargetid1 = mylist.get(1).getLinkTargetID();

			String articletitle2 = mylist.get(1).getArticleTitle();

			String publictime1 =  mylist.get(0).getPublishDate();
			String publictime2 =  mylist.get(1).getPublishDate();
			// Each slot's badge is decided on its own, so one slot can show "new" while the other
			// does not.
			if (publictime1 != null && publictime1.length() >= 10) {
				publictime1 = publictime1.substring(0, 10);
				String nowtime = DateUtile.getCurrentSystemTime();
				nowtime = nowtime.substring(0, 10);
				if (publictime1.equals(nowtime)) {
					holder.iv_new1.setVisibility(View.VISIBLE);
				} else {
					holder.iv_new1.setVisibility(View.GONE);
				}
			}
			if (publictime2 != null && publictime2.length() >= 10) {
				publictime2 = publictime2.substring(0, 10);
				String nowtime = DateUtile.getCurrentSystemTime();
				nowtime = nowtime.substring(0, 10);
				if (publictime2.equals(nowtime)) {
					holder.iv_new2.setVisibility(View.VISIBLE);
				} else {
					holder.iv_new2.setVisibility(View.GONE);
				}
			}

			holder.tv_title1.setText(articletitle1);
			holder.tv_description1.setText(description);
			imageLoader.displayImage(IConstants.monthschoolurl + cover,
					holder.iv1, options);
			holder.tv_title2.setText(articletitle2);
			holder.tv_description2.setText(description1);
			imageLoader.displayImage(IConstants.monthschoolurl + cover1,
					holder.iv2, options);

		}
		// Handlers are set again on every bind and replace those of a recycled row. Each one reads
		// mylist when tapped, and its intent carries that slot's link id as "vid" along with
		// cover, title and description.
		holder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, MonthSchoolDetails.class);
				mIntent.putExtra("vid", mylist.get(0).getLinkTargetID());
				mIntent.putExtra("cover", mylist.get(0).getCover());
				mIntent.putExtra("title", mylist.get(0).getArticleTitle());
				mIntent.putExtra("description", mylist.get(0)
						.getArticleDescription());
				context.startActivity(mIntent);
				UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
			}
		});
		// Reads index 1, which exists only when the list has two or more items. With one item,
		// this slot is INVISIBLE, and an invisible view receives no taps.
		holder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, MonthSchoolDetails.class);
				mIntent.putExtra("vid", mylist.get(1).getLinkTargetID());
				mIntent.putExtra("cover", mylist.get(1).getCover());
				mIntent.putExtra("title", mylist.get(1).getArticleTitle());
				mIntent.putExtra("description", mylist.get(1)
						.getArticleDescription());
				context.startActivity(mIntent);
				UMeng.CustomEvent(context,IConstants.VEDIO_MONTH);
			}
		});
		// The row position is captured as final and sent as the "position" extra.
		holder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent moreintent = new Intent();
				moreintent.setClass(context, MonthSchoolMoreActivity.class);
				moreintent.putExtra("position", position);
				context.startActivity(moreintent);
			}
		});
	}

	/**
	 * Subview cache for one row, stored as that row's tag so it can be reused.
	 */
	class Holder {
		ImageView iv1, iv2, iv_new1, iv_new2;
		RelativeLayout layout1, layout2, rl_middle;
		LinearLayout ll_bottom;
		TextView tv_title, tv_more, tv_title1, tv_title2, tv_description1,
				tv_description2;
	}
}
