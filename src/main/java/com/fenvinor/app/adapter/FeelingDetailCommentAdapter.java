/*
 * Renders a topic's detail list: row 0 is the topic header and every later row is one reply. The
 * header shows author, title, body, reply and read counts, age, avatar, a media grid and a
 * collapsible reply box. Rows are string maps keyed by server field names, and `medialist` feeds
 * the image grid in the header only. Whether the reply box is open is kept in `map` under key 0,
 * seeded from the constructor's `tag`, so the state outlives view recycling. Sending a reply goes
 * through `replyCallBack.submitReply` with the topic id, after a login check and an empty-text
 * check.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.ui.activity.growthjoy.ReplyCallBack;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FeelingDetailCommentAdapter extends BaseAdapter {
	/**
	 * Host activity, used for inflation, string resources, the login check and toasts.
	 */
	BaseActivity context;
	/**
	 * Element 0 must carry the topic fields and every later element the reply fields, so
	 * `getCount` includes the header row and there are `size() - 1` replies.
	 */
	ArrayList<HashMap<String, String>> list;
	ArrayList<Media> medialist;
	ReplyCallBack replyCallBack;
	/**
	 * Mirrors the open state of the reply box; the bind code reads `map` rather than this field.
	 */
	boolean TAG;
	/**
	 * Only key 0 is used: it holds whether the header's reply box is shown. It is read on every
	 * bind and on every toggle, so the choice survives the header view being rebuilt or reused.
	 */
	HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public FeelingDetailCommentAdapter(BaseActivity context,
			ArrayList<HashMap<String, String>> mylist,
			ArrayList<Media> medialist, boolean tag, ReplyCallBack replyCallBack) {
		this.context = context;
		this.list = mylist;
		this.medialist = medialist;
		this.TAG = tag;
		this.replyCallBack = replyCallBack;
		// With `tag` true the reply box starts open on the first bind of row 0.
		map.put(0, tag);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * One layout holds both the header section and the reply section, and each call sets their
	 * visibility. A recycled view can therefore serve either kind of row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Holder ho;
		// Rebuilt on every bind from the holder's nine image slots, then the video icon, in that
		// order, for `ImageUtil.showImageAndVedio`.
		ArrayList<ImageView> ivlist = new ArrayList<>();
		if (convertView == null) {
			ho = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feelingdetailactivity_commentlistview_item, null);
			ho.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			ho.name = (TextView) convertView.findViewById(R.id.name);
			ho.content = (TextView) convertView.findViewById(R.id.content);
			ho.time = (TextView) convertView.findViewById(R.id.time);

			ho.ll_headview = (LinearLayout) convertView
					.findViewById(R.id.feelingdetail_headview);

			ho.ll_replyll = (LinearLayout) convertView
					.findViewById(R.id.ll_replyll);
			ho.iv_myhead = (ImageView) convertView.findViewById(R.id.iv_myhead);
			ho.iv_comments = (ImageView) convertView.findViewById(R.id.iv_comment);
			ho.tv_myname = (TextView) convertView.findViewById(R.id.tv_name);
			ho.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ho.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			ho.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			ho.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
			ho.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			ho.rl_reply = (RelativeLayout) convertView
					.findViewById(R.id.rl_huifu);
			ho.edt_reply = (EditText) convertView.findViewById(R.id.edt_huifu);
			ho.btn_reply = (Button) convertView.findViewById(R.id.btn_send);
			ho.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
			ho.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
			ho.iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
			ho.iv4 = (ImageView) convertView.findViewById(R.id.iv_4);
			ho.iv5 = (ImageView) convertView.findViewById(R.id.iv_5);
			ho.iv6 = (ImageView) convertView.findViewById(R.id.iv_6);
			ho.iv7 = (ImageView) convertView.findViewById(R.id.iv_7);
			ho.iv8 = (ImageView) convertView.findViewById(R.id.iv_8);
			ho.iv9 = (ImageView) convertView.findViewById(R.id.iv_9);
			ho.iv_vedio_icon = (ImageView) convertView.findViewById(R.id.iv_videoicon);

			//九宫格图片
			ho.ll_ninepicture1 = (LinearLayout) convertView.findViewById(R.id.ll_ninepicture1);
			ho.ll_ninepicture2= (LinearLayout) convertView.findViewById(R.id.ll_ninepicture2);
			ho.ll_ninepicture3 = (LinearLayout) convertView.findViewById(R.id.ll_ninepicture3);
			convertView.setTag(ho);
		} else {
			ho = (Holder) convertView.getTag();
		}


		///////////////////////////////九宫格图片显示
		ivlist.add(ho.iv1);
		ivlist.add(ho.iv2);
		ivlist.add(ho.iv3);
		ivlist.add(ho.iv4);
		ivlist.add(ho.iv5);
		ivlist.add(ho.iv6);
		ivlist.add(ho.iv7);
		ivlist.add(ho.iv8);
		ivlist.add(ho.iv9);
		ivlist.add(ho.iv_vedio_icon);

		// The header always reads element 0, whatever the other rows hold.
		if (position == 0) {

			ho.ll_headview.setVisibility(View.VISIBLE);
			ho.ll_replyll.setVisibility(View.GONE);
			String viewcount = list.get(0).get("ViewCount");
			final String topicid = list.get(0).get("TopicID");
			ho.tv_myname.setText(list.get(0).get("UserNickName"));
			ho.tv_title.setText(list.get(0).get("TopicTitle"));
			ho.tv_content.setText(list.get(0).get("TopicDetail"));


			// A missing count is shown as "0" followed by the localized suffix.
			if (list.get(0).get("ReplyCount") != null)
				ho.tv_huifu.setText(list.get(0).get("ReplyCount")
						+ context.getString(R.string.reply));
			else
				ho.tv_huifu.setText("0" + context.getString(R.string.reply));
			if (viewcount != null)
				ho.tv_read.setText(viewcount
						+ context.getString(R.string.readcount));
			else
				ho.tv_read.setText("0" + context.getString(R.string.readcount));
			// Shows the topic's age as `RecordCreateTime` relative to the current system time.
			ho.tv_time.setText(DateUtile.timeLater(list.get(0).get(
					"RecordCreateTime"), DateUtile.getCurrentSystemTime()));
			// The avatar URL is the server image base plus the relative `UserAvatar` path, drawn
			// with the circular display options.
			String headpath = IConstants.imageurl
					+ list.get(0).get("UserAvatar");
			ImageUtil.initImageLoader(context).displayImage(
					headpath,
					ho.iv_myhead,
					ImageLoaderUtil.circleoptions);

			// The grid is filled only when there is at least one media item.
			if (medialist != null && medialist.size() > 0) {
				//九宫格
				ImageUtil.showImageAndVedio(context, medialist,
						ImageLoader.getInstance(), false, ivlist, ho.ll_ninepicture1, ho.ll_ninepicture2, ho.ll_ninepicture3);
			}

			// Restores the open or closed state from `map` on each bind, so scrolling the header
			// away and back keeps the user's choice.
			ho.rl_reply.setVisibility(map.get(0) ? View.VISIBLE : View.GONE);
			// Each tap flips the box and records the new state in both `map` and `TAG`. For
			// example, closed (false) becomes VISIBLE and stores true.
			ho.iv_comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!map.get(0)) {
						ho.rl_reply.setVisibility(View.VISIBLE);

						TAG = true;
						map.put(0, true);
					} else {
						ho.rl_reply.setVisibility(View.GONE);
						TAG = false;
						map.put(0, false);
					}
				}
			});
			ho.btn_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The text is read when the button is pressed, not when the row is bound.
					String edittext_msg = ho.edt_reply.getText().toString();
					// Login is checked before emptiness, so a logged-out user gets the login toast
					// even with empty text. Toasts are shown for a blank reply and for a user who
					// is not logged in.
					if (context.isLogin()) {
						if (edittext_msg != null && !edittext_msg.equals(""))

							replyCallBack.submitReply(topicid, edittext_msg,
									ho.edt_reply);
						else {
							context.toast("回复内容不能为空");
						}
					} else {
						context.toast("登录才能发表评论");
					}
				}
			});
		} else {
			ho.ll_headview.setVisibility(View.GONE);
			ho.ll_replyll.setVisibility(View.VISIBLE);
			// Reply rows read `UserName`, while the header reads `UserNickName`.
			ho.name.setText(list.get(position).get("UserName"));
			ho.content.setText(list.get(position).get("ReplyContent"));
			ho.time.setText(DateUtile.timeLater(list.get(position).get(
					"RecordCreateTime"), DateUtile.getCurrentSystemTime()));
			String ivheadpath = IConstants.imageurl
					+ list.get(position).get("UserAvatar");
			ImageUtil.initImageLoader(context).displayImage(
					ivheadpath,
					ho.iv_head,
					ImageLoaderUtil.circleoptions);
		}
		return convertView;
	}

	private void setHuiFuNum(TextView tv) {
		String tvs = tv.getText().toString().trim();
		if (tvs != null && tvs.length() > 2) {
			String tvnum = tvs.substring(0, tvs.length() - 2);
			int num = Integer.parseInt(tvnum);
			int newnum = num + 1;
			tv.setText(newnum + "回复");
		}

	}

	/**
	 * Caches the views found once per inflated row, for both sections, so rebinding avoids
	 * repeated `findViewById` calls.
	 */
	class Holder {
		ImageView iv_head;
		TextView name;
		TextView content;
		TextView time;

		EditText edt_reply;
		Button btn_reply;
		LinearLayout ll_headview;
		LinearLayout ll_replyll;
		ImageView iv_myhead;
		ImageView iv_comments;
		ImageView iv_vedio_icon;
		TextView tv_myname;
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
		TextView tv_read;
		TextView tv_huifu;
		RelativeLayout rl_reply;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		ImageView iv6;
		ImageView iv7;
		ImageView iv8;
		ImageView iv9;
		LinearLayout ll_ninepicture1;
		LinearLayout ll_ninepicture2;
		LinearLayout ll_ninepicture3;

	}
}
