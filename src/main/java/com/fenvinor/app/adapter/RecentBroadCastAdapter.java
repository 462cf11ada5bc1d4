/*
 * Shows days of videos as list rows: each Youku entry supplies a time label and a list of Video
 * items, laid out two per inflated item_video row. getView clears the row's container and rebuilds
 * it on every bind, choosing init for even counts and initOdd for odd counts. Both helpers read
 * videos by pair index and attach click listeners that start YouKuVideoPlayerActivity with the
 * video's cover, ID, title and description as extras. Cover images load from IConstants.imageurl
 * plus the cover path through the injected ImageLoader and options.
 */
package com.fenvinor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Video;
import com.fenvinor.app.module.Youku;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecentBroadCastAdapter extends BaseAdapter {

	Context context;
	List<Youku> list;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	boolean isOdd = false;

	public RecentBroadCastAdapter(Context context, List<Youku> list, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.list = list;
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the ID, so an item's ID changes when the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		viewHolder holder = null;
		if (view == null) {
			holder = new viewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_recent_broadcast, null);
			holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll_video);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}

		// Clears pair rows left from the day this recycled row showed before; without it the new
		// rows would be appended after the old ones.
		holder.ll.removeAllViews();
		// getTime must not be null. The raw time is shown first and then replaced by the today or
		// yesterday string when it equals IConstants.getYMDCurrentTime() or
		// IConstants.getYMDTimeBeforeDays(1).
		holder.timeTv.setText(list.get(i).getTime());
		if (list.get(i).getTime().equals(IConstants.getYMDCurrentTime())) {
			holder.timeTv.setText(context.getString(R.string.today));
		}
		if (list.get(i).getTime().equals(IConstants.getYMDTimeBeforeDays(1))) {
			holder.timeTv.setText(context.getString(R.string.yesterday));
		}
		// One item_video row per pair, inflated anew on every bind. With 4 videos count is 4 / 2 =
		// 2 rows holding (0,1) and (2,3); with 5 it is 5 / 2 + 1 = 3 rows, the last holding only
		// video 4. An empty list counts as even and gives count 0, so no rows are added.
		List<Video> videos = list.get(i).getList();
		int count = 0;
		if (videos.size() % 2 == 0) {
			isOdd = false;
			count = videos.size() / 2;
			for (int n = 0; n < count; n++) {
				View item = LayoutInflater.from(context).inflate(R.layout.item_video, null);
				init(videos, n, count, item);
				holder.ll.addView(item);
			}
		} else {
			isOdd = true;
			count = videos.size() / 2 + 1;
			for (int n = 0; n < count; n++) {
				View item = LayoutInflater.from(context).inflate(R.layout.item_video, null);
				initOdd(videos, n, count, item);
				holder.ll.addView(item);
			}
		}
		return view;
	}

	/**
	 * Holds the day label and the container that getView refills with pair rows.
	 */
	class viewHolder {
		LinearLayout ll;
		TextView timeTv;
	}

	/**
	 * Fills one full row: (n + 1) * 2 - 2 and (n + 1) * 2 - 1 reduce to 2n and 2n + 1, so n = 1
	 * reads videos 2 and 3. Called only when the size is even, so both indexes exist.
	 */
	private void init(List<Video> list, int n, int count, View item) {
		final Video leftVideo = list.get((n + 1) * 2 - 2);
		final Video rightVideo = list.get((n + 1) * 2 - 1);
		ImageView rightImg = (ImageView) item.findViewById(R.id.img_right);
		ImageView leftImg = (ImageView) item.findViewById(R.id.img_left);
		TextView rightTitle = (TextView) item.findViewById(R.id.tv_right_title);
		TextView leftTitle = (TextView) item.findViewById(R.id.tv_left_title);
		TextView rightDescription = (TextView) item.findViewById(R.id.tv_right_description);
		TextView leftDescription = (TextView) item.findViewById(R.id.tv_left_description);
		// Titles are set only when non-null; the row is freshly inflated, so a null title leaves
		// the layout's own text.
		if (rightVideo.getTitle() != null) {
			rightTitle.setText(rightVideo.getTitle());
		}
		if (leftVideo.getTitle() != null) {
			leftTitle.setText(leftVideo.getTitle());
		}

		rightDescription.setText(rightVideo.getDescription());
		leftDescription.setText(leftVideo.getDescription());
		imageLoader.displayImage(IConstants.imageurl + leftVideo.getCover(), leftImg, options);
		imageLoader.displayImage(IConstants.imageurl + rightVideo.getCover(), rightImg, options);
		// Each cell launches the player for its own Video, captured as final.
		rightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, YouKuVideoPlayerActivity.class);
				intent.putExtra("cover", rightVideo.getCover());
				intent.putExtra("vid", rightVideo.getVideoID());
				intent.putExtra("title", rightVideo.getTitle());
				intent.putExtra("description", rightVideo.getDescription());
				context.startActivity(intent);
			}
		});
		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, YouKuVideoPlayerActivity.class);
				intent.putExtra("cover", leftVideo.getCover());
				intent.putExtra("vid", leftVideo.getVideoID());
				intent.putExtra("title", leftVideo.getTitle());
				intent.putExtra("description", leftVideo.getDescription());
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Like init, but the last row (n == count - 1) has only a left video at index 2n; for 5
	 * videos, n = 2 reads video 4 and the right cell is hidden.
	 */
	private void initOdd(List<Video> list, int n, int count, View item) {
		final Video leftVideo = list.get((n + 1) * 2 - 2);
		LinearLayout ll = (LinearLayout) item.findViewById(R.id.ll_right);
		ImageView leftImg = (ImageView) item.findViewById(R.id.img_left);
		TextView leftTitle = (TextView) item.findViewById(R.id.tv_left_title);
		TextView leftDescription = (TextView) item.findViewById(R.id.tv_left_description);
		leftTitle.setText(leftVideo.getTitle());
		leftDescription.setText(leftVideo.getDescription());
		imageLoader.displayImage(IConstants.imageurl + leftVideo.getCover(), leftImg, options);
		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, YouKuVideoPlayerActivity.class);
				intent.putExtra("cover", leftVideo.getCover());
				intent.putExtra("vid", leftVideo.getVideoID());
				intent.putExtra("title", leftVideo.getTitle());
				intent.putExtra("description", leftVideo.getDescription());
				context.startActivity(intent);
			}
		});

		ImageView rightImg = (ImageView) item.findViewById(R.id.img_right);
		TextView rightDescription = (TextView) item.findViewById(R.id.tv_right_description);
		TextView rightTitle = (TextView) item.findViewById(R.id.tv_right_title);
		// INVISIBLE hides the right cell while keeping its space in the layout; that cell gets no
		// listener and no image load.
		if (n == count - 1) {
			ll.setVisibility(View.INVISIBLE);
		} else {
			ll.setVisibility(View.VISIBLE);
			// Reached only for rows before the last, where index 2n + 1 is still within the list.
			final Video rightVideo = list.get((n + 1) * 2 - 1);
			rightTitle.setText(rightVideo.getTitle());
			rightDescription.setText(rightVideo.getDescription());
			rightImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context, YouKuVideoPlayerActivity.class);
					intent.putExtra("cover", rightVideo.getCover());
					intent.putExtra("vid", rightVideo.getVideoID());
					intent.putExtra("title", rightVideo.getTitle());
					intent.putExtra("description", rightVideo.getDescription());
					context.startActivity(intent);
				}
			});
			imageLoader.displayImage(IConstants.imageurl + rightVideo.getCover(), rightImg, options);
		}

	}
	
}
