/*
 * Binds a list of Aticale posts to list rows, laying media out in a fixed set of nine image views
 * plus a video icon instead of a GridView. getView reuses rows through a Holder stored in the row
 * tag, rebuilds the list of image views on each bind and hands it with three row layouts to
 * ImageUtil.showImageAndVedio. The date label adds a 昨天 case, and posts still pending review hide
 * their praise and comment areas. Praise and delete actions go to the AticalCallBack with the row
 * position and topic ID, and the comment area opens CommentActivity.
 */
package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.ui.activity.comment.CommentActivity;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBabyshowAndMonthDaKaAdapter extends BaseAdapter {

	/**
	 * The caller's own list, read directly by getCount, getItem and getView.
	 */
	List<Aticale> list;
	BaseActivity activity;
	ImageLoader imageLoader;
	AticalCallBack aticalCallBack;
	String type;
	/**
	 * Compared with each post's user ID to decide whether the delete button is shown.
	 */
	String myUserID;

	public MyBabyshowAndMonthDaKaAdapter(BaseActivity activity, List<Aticale> list, ImageLoader imageLoader,
			DisplayImageOptions coptions, DisplayImageOptions soptions, String myUserID, String type,
			AticalCallBack aticalCallBack) {
		super();
		this.list = list;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.type = type;
		this.aticalCallBack = aticalCallBack;
		this.myUserID = myUserID;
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
		// Uses the position as the ID, so an item's ID changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Aticale aticale = list.get(position);
		Holder holder = null;
		// Built fresh on each call, so it always holds the current Holder's views in a fixed
		// order: the nine picture cells iv1 to iv9, then the video icon as the tenth entry.
		ArrayList<ImageView> ivlist = new ArrayList<ImageView>();
		// Inflated and looked up only when no recycled row is given; otherwise the Holder saved in
		// the tag supplies the same child views.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.mybabyshow_item1, null);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_shencha = (TextView) convertView.findViewById(R.id.tv_shencha);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_4);
			holder.iv5 = (ImageView) convertView.findViewById(R.id.iv_5);
			holder.iv6 = (ImageView) convertView.findViewById(R.id.iv_6);
			holder.iv7 = (ImageView) convertView.findViewById(R.id.iv_7);
			holder.iv8 = (ImageView) convertView.findViewById(R.id.iv_8);
			holder.iv9 = (ImageView) convertView.findViewById(R.id.iv_9);
			holder.iv_vedio_icon = (ImageView) convertView.findViewById(R.id.iv_videoicon);
			holder.ll_ninepicture1 = (LinearLayout) convertView.findViewById(R.id.ll_ninepicture1);
			holder.ll_ninepicture2 = (LinearLayout) convertView.findViewById(R.id.ll_ninepicture2);
			holder.ll_ninepicture3 = (LinearLayout) convertView.findViewById(R.id.ll_ninepicture3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ivlist.add(holder.iv1);
		ivlist.add(holder.iv2);
		ivlist.add(holder.iv3);
		ivlist.add(holder.iv4);
		ivlist.add(holder.iv5);
		ivlist.add(holder.iv6);
		ivlist.add(holder.iv7);
		ivlist.add(holder.iv8);
		ivlist.add(holder.iv9);
		ivlist.add(holder.iv_vedio_icon);

		String description = aticale.getTopicDescription();// 描述
		String time = aticale.getRecordCreateTime();// 发表时间
		String praise = aticale.getFavourCount();// 点赞次数
		String comment = aticale.getReplyCount();// 评论次数
		String mediacount = aticale.getMediacount();// 媒体数量
		String userid = aticale.getUserID();
		boolean isNative = aticale.isNative();
		String myhasfavour = aticale.getHasFavour();
		String checkstatus = aticale.getCheckStatus();
		// getHasFavour must be non-null; "0" and "1" pick the plain and filled praise icons, and
		// other values leave the icon as set before.
		if (myhasfavour.equals("0")) {
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icon);
		} else if (myhasfavour.equals("1")) {
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icontrue);
		}
		// Compares the first ten characters of the post time with today's and then with
		// IConstants.getYMDTimeBeforeDays(1); today is checked first, then yesterday, otherwise
		// characters 5 to 9 are shown. The time must be at least ten characters long or substring
		// throws.
		if (time != null) {
			String todaydate = DateUtile.getCurrentSystemTime().substring(0, 10);// 今天的年月日
			if (todaydate.equals(time.substring(0, 10))) {// 今天
				holder.tv_time.setText("今天");
			} else if (time.substring(0, 10).equals(IConstants.getYMDTimeBeforeDays(1))) {// 昨天
				holder.tv_time.setText("昨天");
			} else {
				holder.tv_time.setText(time.substring(5, 10));
			}
		}
		holder.tv_praise.setText(praise);
		holder.tv_comment.setText(comment);
		if (description != null && !description.equals("")) {
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.tv_description.setText(description);
		} else {
			holder.tv_description.setVisibility(View.GONE);
		}
		// Reset to visible before the status check because a recycled row may come from a pending
		// post whose praise and comment areas were hidden; without this they would stay hidden on
		// a post with another status.
		holder.ll_praise.setVisibility(View.VISIBLE);
		holder.ll_comment.setVisibility(View.VISIBLE);
		// checkStatus must be non-null. Status 1 hides praise and comment, 2 and 3 only change the
		// label, and other values leave the label text unchanged.
		if (checkstatus.equals("1")) {
			holder.tv_shencha.setText("待审核");
			holder.ll_praise.setVisibility(View.GONE);
			holder.ll_comment.setVisibility(View.GONE);
		} else if (checkstatus.equals("2")) {
			holder.tv_shencha.setText("被拒绝");
		} else if (checkstatus.equals("3")) {
			holder.tv_shencha.setText("审核通过");
		}
		// A non-null media count shows the post's media list in the ten views and three picture
		// rows, loaded through ImageLoader.getInstance().
		if (mediacount != null) {
			if (isNative) {
				ImageUtil.showImageAndVedio(activity, aticale.getMediaList(), ImageLoader.getInstance(), false, ivlist,
						holder.ll_ninepicture1, holder.ll_ninepicture2, holder.ll_ninepicture3);
			} else {
				ImageUtil.showImageAndVedio(activity, aticale.getMediaList(), ImageLoader.getInstance(), false, ivlist,
						holder.ll_ninepicture1, holder.ll_ninepicture2, holder.ll_ninepicture3);
			}
		} else {
			// No media: an empty list hides a reused row's picture rows.
			ImageUtil.showImageAndVedio(activity, new ArrayList<Media>(), ImageLoader.getInstance(), false, ivlist,
					holder.ll_ninepicture1, holder.ll_ninepicture2, holder.ll_ninepicture3);
		}
		// Reads the favour flag when clicked, so any change the callback makes to this Aticale is
		// seen on the next click; values other than "0" request cancelling.
		holder.ll_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aticale.getHasFavour().equals("0")) {
					aticalCallBack.favorTopic(position, aticale.getTopicID());
				} else {
					aticalCallBack.cancelFavorTopic(position, aticale.getTopicID());
				}
			}
		});

		// Passes only the topic ID to CommentActivity, under the key topicid.
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent commentintent = new Intent(activity, CommentActivity.class);
				commentintent.putExtra("topicid", aticale.getTopicID());
				activity.startActivity(commentintent);
			}
		});
		// userid must not be null; delete shows only for posts whose user ID equals myUserID, and
		// an empty ID never matches. The listener set here replaces the one from the row's
		// previous item.
		if (!userid.equals("") && userid.equals(myUserID)) {
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aticalCallBack.delAtical(position, aticale.getTopicID());
				}
			});
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's text views, praise icon, nine picture cells, video icon and three
	 * picture-row layouts so recycled rows skip lookups.
	 */
	class Holder {
		TextView tv_time, tv_description, tv_comment, tv_praise, tv_shencha, tv_delete;
		ImageView iv_praise, iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv_vedio_icon;
		LinearLayout ll_praise, ll_comment, ll_ninepicture1, ll_ninepicture2, ll_ninepicture3;
	}

}
