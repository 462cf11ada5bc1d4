/*
 * Binds a list of Msg chat messages to rows that each hold both a received and a sent layout.
 * getView first hides every part through setVisiableGone. It then shows the received side when
 * from is "IN", with doctorName, the answer, an optional question and the given drawable as
 * avatar. Any other message gets the sent side, with the question text and a circular avatar made
 * from bitmap. A time label appears on the first row and on any row whose message is at least a
 * minute from the previous one, as judged by isCloseEnough.
 */
package com.fenvinor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.module.Msg;
import com.fenvinor.app.ui.wiget.CircleDrawable;
import com.fenvinor.app.utils.DateUtile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ChattingAdapter extends BaseAdapter {
	List<Msg> list;
	Context context;
	DisplayImageOptions displayImgOptions;
	ImageLoader imageLoader;
	int historyPosition;
	/**
	 * Avatar for received messages, set unchanged on every received row.
	 */
	Drawable drawable;
	String doctorName;
	/**
	 * Sender avatar, wrapped in a new CircleDrawable on every bind; when null, the header keeps
	 * whatever image the layout or the previous item left there.
	 */
	Bitmap bitmap;

	public ChattingAdapter(Context context, List<Msg> list, int historyPosition, Drawable d, Bitmap bitmap, String name) {
		this.list = list;
		this.context = context;
		this.historyPosition = historyPosition;
		this.drawable = d;
		doctorName = name;
		this.bitmap = bitmap;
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
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_chatting_list, null);
			holder = new ViewHolder();
			holder.receiveHeader = (ImageView) view.findViewById(R.id.imgView_receive_header);
			holder.receiveQuestionTxt = (TextView) view.findViewById(R.id.txt_receive_chatting_question);
			holder.rl_receive = (RelativeLayout) view.findViewById(R.id.rl_chat);
			holder.receiveAnswerTxt = (TextView) view.findViewById(R.id.txt_receive_chatting_answer);
			holder.senderHeader = (ImageView) view.findViewById(R.id.imgView_sender_header);
			holder.senderTxt = (TextView) view.findViewById(R.id.txt_sender_chatting_content);
			holder.history_line = (ImageView) view.findViewById(R.id.imgView_history_line);
			holder.time = (TextView) view.findViewById(R.id.chat_time);
			holder.receiveNameTxt = (TextView) view.findViewById(R.id.doctor_name);
			holder.mineTxt = (TextView) view.findViewById(R.id.mine);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Resetting first matters because rows are recycled: without it, a row could show parts of
		// both sides or a stale time label.
		setVisiableGone(holder);
		final Msg msg = list.get(i);
		// from must not be null; any value other than "IN" is drawn as a sent message.
		if (msg.from.equals("IN")) {
			holder.receiveNameTxt.setVisibility(View.VISIBLE);
			holder.receiveHeader.setVisibility(View.VISIBLE);
			holder.receiveAnswerTxt.setVisibility(View.VISIBLE);
			holder.rl_receive.setVisibility(View.VISIBLE);

			holder.receiveNameTxt.setText(doctorName);
			holder.receiveAnswerTxt.setText(msg.answer);
			// An empty question hides the question line; the question must not be null.
			if (msg.question.equals("")) {
				holder.receiveQuestionTxt.setVisibility(View.GONE);
			} else {
				// The three tip strings from resources keep the normal style; any other question
				// is shown in bold.
				if (msg.question.equals(context.getResources().getString(R.string.chat_tip1))
						|| msg.question.equals(context.getResources().getString(R.string.chat_online_tip))
						|| msg.question.equals(context.getResources().getString(R.string.chat_unonline_tip))) {
					holder.receiveQuestionTxt.setTextAppearance(context, R.style.textnormal);
				} else {
					holder.receiveQuestionTxt.setTextAppearance(context, R.style.textbold);
				}
				holder.receiveQuestionTxt.setVisibility(View.VISIBLE);
				Log.i("hz", msg.question);
				holder.receiveQuestionTxt.setText(msg.question);
			}

			holder.receiveHeader.setImageDrawable(drawable);
		} else {
			if (bitmap != null)
				holder.senderHeader.setImageDrawable(new CircleDrawable(bitmap));
			holder.rl_receive.setVisibility(View.GONE);
			holder.mineTxt.setVisibility(View.VISIBLE);
			holder.senderHeader.setVisibility(View.VISIBLE);
			holder.senderTxt.setVisibility(View.VISIBLE);
			holder.senderTxt.setText(msg.question);
		}

		// The first row always shows its time, since there is no earlier message to compare it
		// with.
		if (i == 0) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtile.formatDateTime(msg.date));
		}

		// Each later row shows the time only when isCloseEnough reports a gap of a minute or more
		// from the previous message.
		if (i > 0) {
			if (isCloseEnough(msg.date, list.get(i - 1).date)) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(DateUtile.formatDateTime(msg.date));
			}

		}

		return view;
	}

	private void setVisiableGone(ViewHolder holder) {
		holder.mineTxt.setVisibility(View.GONE);
		holder.receiveNameTxt.setVisibility(View.GONE);
		holder.receiveHeader.setVisibility(View.GONE);
		holder.receiveQuestionTxt.setVisibility(View.GONE);
		holder.receiveAnswerTxt.setVisibility(View.GONE);
		holder.senderHeader.setVisibility(View.GONE);
		holder.senderTxt.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		holder.rl_receive.setVisibility(View.GONE);
	}

	// True when the two messages are less than a minute apart, so no new time label is needed.
	public static boolean isCloseEnough(Date currentItemTime, Date lastItemTime) {
		// Example: a 45,000 ms gap gives days 0, hours 0 and minutes 0, so true. A 90,000 ms gap
		// gives minutes 1, so false. An 86,430,000 ms gap gives days 1, so false even though
		// minutes is 0.
		long diff = currentItemTime.getTime() - lastItemTime.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff - 1000 * 60 * 60 * 24 * days) / (1000 * 60 * 60);
		long minutes = (diff - 1000 * 60 * 60 * 24 * days - (1000 * 60 * 60 * hours)) / (1000 * 60);
		// Division truncates toward zero, so all three are zero exactly when the difference is
		// under 60,000 ms in either direction. A message dated up to a minute before the previous
		// one therefore also counts as close.
		return minutes == 0 && hours == 0 && days == 0;
	}

	/**
	 * View cache for one row, created once per inflated view and kept in that view's tag.
	 */
	class ViewHolder {
		ImageView receiveHeader;
		TextView receiveQuestionTxt;
		RelativeLayout rl_receive;
		TextView receiveAnswerTxt;
		ImageView senderHeader;
		TextView senderTxt;
		ImageView history_line;
		TextView time;
		TextView receiveNameTxt, mineTxt;
	}
}
