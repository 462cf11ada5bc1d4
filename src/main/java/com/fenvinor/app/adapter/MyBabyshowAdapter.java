/*
 * Binds a list of Aticale posts to list rows: each row shows the description, a posting-day label,
 * praise and reply counts, a review-status label and a grid of media. getView reuses recycled rows
 * through a Holder kept in the row's tag and re-binds every field on each call. Praise and delete
 * clicks go to the AticalCallBack with the row position and topic ID, and the comment area opens
 * CommentActivity. The list is held by reference, not copied.
 */
package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.activity.comment.CommentActivity;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 宝贝秀列表
 * 
 */
public class MyBabyshowAdapter extends BaseAdapter {

	/**
	 * The caller's own list; getCount, getItem and getView read it directly, so changes to it show
	 * up on the next bind.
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

	public MyBabyshowAdapter(BaseActivity activity,
			List<Aticale> list,
			ImageLoader imageLoader,
			DisplayImageOptions coptions,
			DisplayImageOptions soptions,
			String myUserID,
			String type,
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
		// position and aticale are final because the click listeners below capture them; each
		// listener set here replaces the one left by the recycled row's previous item.
		final Aticale aticale = list.get(position);
		Holder holder = null;
		// A null convertView means no recycled row is given, so the layout is inflated and each
		// child looked up once; later calls fetch the same Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mybabyshow_item1, null);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.iv_praise = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.gridview = (GridView) convertView
					.findViewById(R.id.gridview);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.tv_shencha = (TextView) convertView
					.findViewById(R.id.tv_shencha);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String description = aticale.getTopicDescription();// 描述
		String time = aticale.getRecordCreateTime();// 发表时间
		String praise = aticale.getFavourCount();// 点赞次数
		String comment = aticale.getReplyCount();// 评论次数
		String mediacount = aticale.getMediacount();// 媒体数量
		String userid = aticale.getUserID();
		boolean isNative = aticale.isNative();
		String myhasfavour = aticale.getHasFavour();
		String checkstatus = aticale.getCheckStatus();
		// getHasFavour must not be null, since equals is called on it; "0" shows the plain praise
		// icon, "1" the filled one, and any other value leaves the icon as it was.
		if (myhasfavour.equals("0")) {
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icon);
		} else if (myhasfavour.equals("1")) {
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icontrue);
		}
		// The time string must have at least ten characters or substring throws. Its first ten
		// characters are compared with the same part of the current system time: a match shows 今天,
		// otherwise characters 5 to 9 are shown, which is MM-dd when the string starts with a
		// yyyy-MM-dd date.
		if (time != null) {
			String todaydate = DateUtile.getCurrentSystemTime().substring(0, 10);
			if (todaydate.equals(time.substring(0,10))) {
				holder.tv_time.setText("今天");
			} else {
				holder.tv_time.setText(time.substring(5,10));
			}
			
			
		}
		holder.tv_praise.setText(praise);
		holder.tv_comment.setText(comment);
		// A null or empty description hides the view with GONE so the row takes no space for it.
		if(description!=null&&!description.equals("")){
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.tv_description.setText(description);
		}else{
			holder.tv_description.setVisibility(View.GONE);
		}
		// checkStatus must not be null; 1, 2 and 3 map to the pending, rejected and approved
		// labels, and other values leave the label text unchanged.
		if(checkstatus.equals("1")){
			holder.tv_shencha.setText("待审核");
		}else if(checkstatus.equals("2")){
			holder.tv_shencha.setText("被拒绝");
		}else if(checkstatus.equals("3")){
			holder.tv_shencha.setText("审核通过");
		}
		// A null media count hides the grid; otherwise a new GridViewAdapters is built for this
		// post's media list on every bind, with isNative passed as its last argument.
		if (mediacount != null) {
			holder.gridview.setVisibility(View.VISIBLE);
			if (isNative) {
				holder.gridview
						.setAdapter(new GridViewAdapters(
								activity, aticale
										.getMediaList(),
								imageLoader,
								ImageLoaderUtil.squareoptions,
								true));
			} else {
				holder.gridview
						.setAdapter(new GridViewAdapters(
								activity, aticale
										.getMediaList(),
								imageLoader,
								ImageLoaderUtil.squareoptions,
								false));
			}
			// Runs after setAdapter so it works on the new adapter's cells.
			Utils.setGridViewHeightBasedOnChildren(holder.gridview);
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		holder.ll_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads getHasFavour at click time rather than the value bound above, so the
				// toggle follows any change made to the Aticale after binding; any value other
				// than "0" requests cancelling.
				if (aticale.getHasFavour().equals("0")) {
					aticalCallBack.favorTopic(position, aticale.getTopicID());
				}else {
					aticalCallBack.cancelFavorTopic(position, aticale.getTopicID());
				}
			}
		});
		
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent commentintent = new Intent(activity,CommentActivity.class);
				commentintent.putExtra("topicid", aticale.getTopicID());
				activity.startActivity(commentintent);
			}
		});
		// userid must not be null. The delete button appears only on posts whose user ID equals
		// myUserID, and an empty user ID never matches, even when myUserID is also empty.
		if (!userid.equals("")&&userid.equals(myUserID)) {
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aticalCallBack.delAtical(position, aticale.getTopicID());
				}
			});
		}else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class Holder {
		TextView tv_time, tv_description, tv_comment, tv_praise,tv_shencha,tv_delete;
		GridView gridview;
		ImageView iv_praise;
		LinearLayout ll_praise,ll_comment;
	}

}
