/*
 * Binds a list of Aticale posts to feed rows built from R.layout.babyshow_item1: author name and
 * avatar, time relative to now, a folded description, a media grid, praise and comment counts, and
 * a delete button shown only on the current user's own posts. getView caches each row's views in a
 * Holder kept in the view tag, and it rebinds every field on each call because rows are recycled.
 * The praise area calls favor or cancelFavor. Each sends a request through the activity and, when
 * the reply arrives, updates both the list entry and the row's count and icon. Comment clicks open
 * CommentActivity, and delete clicks go to aticalCallBack.delAtical.
 */
package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicModule;
import com.fenvinor.app.presistence.favourtopic.FavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.FavourTopicModule;
import com.fenvinor.app.ui.activity.comment.CommentActivity;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.ImageUtil;
import com.fenvinor.app.utils.UMeng;
import com.fenvinor.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BabyShowAndMonthDaKadapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; favor and cancelFavor write the new favour flag and count
	 * back into its entries.
	 */
	List<Aticale> list;
	/**
	 * Activity used to inflate rows, check login, read user info, start requests and start
	 * CommentActivity.
	 */
	BaseActivity context;
	ImageView[] imageViews;
	String type;
	/**
	 * Receives delete clicks with the row position and topic ID; this adapter does not remove the
	 * item from the list itself.
	 */
	AticalCallBack aticalCallBack;
	/**
	 * Compared with each post's user ID to decide whether the delete button is shown.
	 */
	String myUserID;
	/**
	 * Supplied by the caller; used for the media grid and to clear the avatar when a post has no
	 * head path.
	 */
	ImageLoader imageLoader;

	public BabyShowAndMonthDaKadapter(BaseActivity c, List<Aticale> list,
			ImageLoader imageLoader, DisplayImageOptions coptions,
			DisplayImageOptions soptions, String myUserID, String type,
			AticalCallBack aticalCallBack) {
		this.list = list;
		context = c;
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
		// The position doubles as the ID, so an item's ID shifts when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final Aticale aticale = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			// Per-row list of the nine grid cells in order, followed by the video icon; it is
			// handed as one unit to ImageUtil.showImageAndVedio together with the three row
			// layouts.
			holder.views = new ArrayList<ImageView>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.babyshow_item1, null);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.iv_praise = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.tv_buttonname = (TextView) convertView
					.findViewById(R.id.tv_buttonname);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);

			holder.tv_selectall = (TextView) convertView
					.findViewById(R.id.tv_selectall);

			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_4);
			holder.iv5 = (ImageView) convertView.findViewById(R.id.iv_5);
			holder.iv6 = (ImageView) convertView.findViewById(R.id.iv_6);
			holder.iv7 = (ImageView) convertView.findViewById(R.id.iv_7);
			holder.iv8 = (ImageView) convertView.findViewById(R.id.iv_8);
			holder.iv9 = (ImageView) convertView.findViewById(R.id.iv_9);

			holder.iv_vedio_icon = (ImageView) convertView
					.findViewById(R.id.iv_videoicon);

			holder.views.add(holder.iv1);
			holder.views.add(holder.iv2);
			holder.views.add(holder.iv3);
			holder.views.add(holder.iv4);
			holder.views.add(holder.iv5);
			holder.views.add(holder.iv6);
			holder.views.add(holder.iv7);
			holder.views.add(holder.iv8);
			holder.views.add(holder.iv9);
			holder.views.add(holder.iv_vedio_icon);

			holder.ll_ninepicture1 = (LinearLayout) convertView
					.findViewById(R.id.ll_ninepicture1);
			holder.ll_ninepicture2 = (LinearLayout) convertView
					.findViewById(R.id.ll_ninepicture2);
			holder.ll_ninepicture3 = (LinearLayout) convertView
					.findViewById(R.id.ll_ninepicture3);

			// Stores the holder so the else branch can recover it when this view comes back as
			// convertView.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String name = aticale.getUserNickName();
		String description = aticale.getTopicDescription();
		String time = aticale.getRecordCreateTime();
		String praise = aticale.getFavourCount();
		String comment = aticale.getReplyCount();
		String headpath = aticale.getUserAvatar();
		String mediacount = aticale.getMediacount();
		String userid = aticale.getUserID();
		final boolean isNative = aticale.isNative();
		String myhasfavour = aticale.getHasFavour();

		// The favour flag is a string: "0" shows the plain icon and "1" the filled one. Any other
		// value leaves the icon from the row's previous item, and a null flag throws a
		// NullPointerException here.
		if (myhasfavour.equals("0"))
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icon);
		else if (myhasfavour.equals("1"))
			holder.iv_praise.setBackgroundResource(R.drawable.praise_icontrue);

		holder.tv_name.setText(name);

		// Setting empty text for a missing time keeps a recycled row from showing the previous
		// post's time.
		if (time != null) {
			holder.tv_time.setText(DateUtile.timeLater(time,
					DateUtile.getCurrentSystemTime()));
		} else {
			holder.tv_time.setText("");
		}

		holder.tv_praise.setText(praise);
		holder.tv_comment.setText(comment);

		// Only a non-empty description is passed to Utils.foldingWord, along with the select-all
		// view; otherwise both views are hidden.
		if (description != null && !description.equals("")) {
			holder.tv_description.setVisibility(View.VISIBLE);
			Utils.foldingWord(holder.tv_description, holder.tv_selectall,
					description);
		} else {
			holder.tv_selectall.setVisibility(View.GONE);
			holder.tv_description.setVisibility(View.GONE);
		}

		// The avatar URL is IConstants.imageurl followed by the item's relative path. It is loaded
		// only when the path is non-empty; otherwise the default head replaces a reused row's.
		if (headpath != null && !headpath.equals(""))
			ImageUtil.initImageLoader(context)
					.displayImage(IConstants.imageurl + headpath,
							holder.iv_head, ImageLoaderUtil.circleoptions);
		else
			imageLoader.displayImage(null, holder.iv_head, ImageLoaderUtil.circleoptions);

		// Only a null media count is treated as no media. Otherwise the post's media list is shown
		// with isNative passed as the flag, and both branches log the same analytics event.
		if (mediacount != null) {
			if (isNative) {
				ImageUtil.showImageAndVedio(context, aticale.getMediaList(),
						imageLoader, true, holder.views, holder.ll_ninepicture1,
						holder.ll_ninepicture2, holder.ll_ninepicture3);
				UMeng.CustomEvent(context, IConstants.IMAGE_BABYSHOW);
			} else {
				ImageUtil.showImageAndVedio(context, aticale.getMediaList(),
						imageLoader, false, holder.views,
						holder.ll_ninepicture1, holder.ll_ninepicture2,
						holder.ll_ninepicture3);
				UMeng.CustomEvent(context, IConstants.IMAGE_BABYSHOW);
			}
		} else {
			// No media: an empty list hides a reused row's grid and video icon.
			ImageUtil.showImageAndVedio(context, new ArrayList<Media>(), imageLoader, false,
					holder.views, holder.ll_ninepicture1, holder.ll_ninepicture2,
					holder.ll_ninepicture3);
		}

		// The listener is replaced on every bind so it captures this row's position and post. It
		// reads the favour flag at click time, so once a successful favor has set "1", the next
		// click goes to cancelFavor.
		holder.ll_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aticale.getHasFavour().equals("0")) {
					favor(context, position, aticale.getTopicID(), list,
							holder.tv_praise, holder.iv_praise);
				} else
					cancelFavor(context, position, aticale.getTopicID(), list,
							holder.tv_praise, holder.iv_praise);
			}
		});
		// Opens the comment screen for this topic, passed as the "topicid" extra, or sends the
		// user to login first.
		holder.ll_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context.isLogin()) {
					Intent commentintent = new Intent(context,
							CommentActivity.class);
					commentintent.putExtra("topicid", aticale.getTopicID());
					context.startActivity(commentintent);
				} else {
					context.toLogin();
				}

			}
		});
		// The user ID must not be null. The empty check stops a post with an empty user ID from
		// matching an empty myUserID, so when both are "" the button stays hidden.
		if (!userid.equals("") && userid.equals(myUserID)) {
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					aticalCallBack.delAtical(position, aticale.getTopicID());
				}
			});
		} else {
			// Hiding the button keeps a recycled row from showing delete on another user's post;
			// the old listener stays attached, but a gone view cannot be clicked.
			holder.tv_delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sends the user to login when no one is logged in. Otherwise it sends a favour request with
	 * the user's ID, login token and the topic ID.
	 */
	private void favor(final BaseActivity context, final int position,
			String tipickID, final List<Aticale> favorlist, final TextView tv,
			final ImageView iv) {
		if (context.isLogin()) {
			UserInfo info = context.getUserInfo();
			FavourTopicAction favourtopicaction = new FavourTopicAction(
					info.getUserID(), info.getLoginToken(), tipickID);
			FavourTopicModule favourtopicmodule = new FavourTopicModule();
			// When the reply arrives, the callback casts it to FavourTopicModule and marks the
			// list entry at position as favoured with the returned count. It then updates the row
			// views passed in directly, so no notifyDataSetChanged is needed.
			Presistence presistence = new Presistence(context, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					FavourTopicModule fm = (FavourTopicModule) module;
					String favorcount = fm.FavourCount;
					favorlist.get(position).setHasFavour("1");
					favorlist.get(position).setFavourCount(favorcount);
					tv.setText(favorcount);
					iv.setBackgroundResource(R.drawable.praise_icontrue);
				}
				
			});
			// The module passed here is the one the callback later casts, so the two types must
			// match.
			context.startNoDialogThread(favourtopicaction, favourtopicmodule, presistence);
		} else {
			context.toLogin();
		}
	}

	/**
	 * Works like favor: it sends the cancel request and, on the reply, sets the flag back to "0"
	 * and shows the count returned in favourcount.
	 */
	private void cancelFavor(final BaseActivity context, final int position,
			String tipickID, final List<Aticale> canclefavorlist,
			final TextView tv, final ImageView iv) {
		if (context.isLogin()) {
			UserInfo info = context.getUserInfo();
			CancelFavourTopicAction cancelaction = new CancelFavourTopicAction(
					info.getUserID(), info.getLoginToken(), tipickID);
			CancelFavourTopicModule cancelmodule = new CancelFavourTopicModule();
			Presistence presistence = new Presistence(context, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					CancelFavourTopicModule cm = (CancelFavourTopicModule) module;
					canclefavorlist.get(position).setHasFavour("0");
					canclefavorlist.get(position).setFavourCount(
							cm.favourcount);
					tv.setText(cm.favourcount);
					iv.setBackgroundResource(R.drawable.praise_icon);
				}
			});
			context.startNoDialogThread(cancelaction, cancelmodule, presistence);
		} else {
			context.toLogin();
		}
	}

	/**
	 * View cache for one row, created once per inflated view and kept in that view's tag.
	 */
	class Holder {
		TextView tv_description;
		LinearLayout group;
		LinearLayout ll_ninepicture1;
		LinearLayout ll_ninepicture2;
		LinearLayout ll_ninepicture3;
		ImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_praise;
		TextView tv_comment;
		TextView tv_buttonname;
		TextView tv_delete;
		TextView tv_selectall;
		ImageView iv_praise;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		ImageView iv6;
		ImageView iv7;
		ImageView iv8;
		ImageView iv9;
		ImageView iv_vedio_icon;
		LinearLayout ll_babyshow;
		LinearLayout ll_praise;
		LinearLayout ll_comment;
		ArrayList<ImageView> views;
	}

}
