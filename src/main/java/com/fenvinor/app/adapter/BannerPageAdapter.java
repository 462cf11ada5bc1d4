/*
 * Supplies ViewPager pages from a list of ready-made views. The view given to the constructor is
 * page 0, and addAll appends one page per FocuseImage, each loading its cover from
 * IConstants.imageurl plus the cover path. instantiateItem adds the stored view to the pager and
 * returns that same view as the page key, which isViewFromObject compares by identity; destroyItem
 * removes the view from the pager again.
 */
package com.fenvinor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerPageAdapter extends PagerAdapter {

	/**
	 * The index equals the page position; views stay here while off screen so they can be added to
	 * the pager again.
	 */
	private List<View> bannerList = new ArrayList<View>();
	private OnClickPageItemListener mOnClickPageItemListener;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public BannerPageAdapter(Context context, View view) {
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		bannerList.add(view);
	}

	/**
	 * Appends pages after any existing ones without refreshing the pager; the caller must call
	 * notifyDataSetChanged afterwards, as ViewPager requires whenever the count changes.
	 */
	public void addAll(List<FocuseImage> data) {
		for(int index = 0; index < data.size(); index++) {
			bannerList.add(makeBannerItemPage(data.get(index)));
		}
	}

	public View getItemView(int position) {
		return bannerList.get(position);
	}

	/**
	 * Also removes the constructor's view, so after clear and then addAll the first image becomes
	 * page 0.
	 */
	public void clear() {
		bannerList.clear();
	}

	public void setOnClickPageItemListener(OnClickPageItemListener l) {
		mOnClickPageItemListener = l;
	}

	private View makeBannerItemPage(FocuseImage focuseImage) {
		final View itemView;
		itemView = mInflater
				.inflate(R.layout.view_banner_page_item, null);
		ImageView phoView = (ImageView) itemView
				.findViewById(R.id.banner_page_item_view);
		imageLoader.displayImage(IConstants.imageurl + focuseImage.getCover(), phoView,
				ImageLoaderUtil.options);
		itemView.setTag(focuseImage);
		// The listener field is read at click time, so it may be set after the pages are built;
		// the clicked item comes from the view's tag.
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickPageItemListener != null) {
					FocuseImage focuseImage = (FocuseImage) itemView.getTag();
					mOnClickPageItemListener.onClickPageItem(focuseImage);
				}
			}
		});
		return itemView;
	}

	public interface OnClickPageItemListener {
		public void onClickPageItem(FocuseImage focuseImage);
	}

	public class ViewHolder {
		ImageView image;
	}

	@Override
	public int getCount() {
		return bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited value is POSITION_UNCHANGED, so pages already shown are not rebuilt after
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	/**
	 * Removes the page only from the pager; it stays in bannerList for the next instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(bannerList.get(position));
		return bannerList.get(position);
	}
}
