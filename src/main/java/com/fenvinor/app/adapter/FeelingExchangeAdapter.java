/*
 * Shows one row per topic (`Aticale`) with its title, read and reply counts, time since the latest
 * reply, review status and author name. The delete action appears only when the signed-in user's
 * id matches the topic's user id; tapping it reports the row position and topic id through
 * `callback.delAtical`. When `ismypublic` is true the author name is hidden.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.utils.DateUtile;

import java.util.List;

public class FeelingExchangeAdapter extends BaseAdapter{
	BaseActivity context;
	List<Aticale> list;
	AticalCallBack callback;
	/**
	 * When true, the author-name view is set to GONE instead of being filled.
	 */
	boolean ismypublic = false;
	public FeelingExchangeAdapter(BaseActivity context,List<Aticale> list,AticalCallBack callback,boolean ismy){
		this.context = context;
		this.list = list;
		this.callback = callback;
		this.ismypublic = ismy;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Holder holder;
		if(convertView == null){
			holder = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.feelingexchange_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
			holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_shencha = (TextView) convertView.findViewById(R.id.tv_shencha);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Aticale article = list.get(position);
		String username = article.getUserNickName();
		String title = article.getTopicTitle();
		String replycount = article.getReplyCount();
		String lateestreplytime = article.getLatestReplyTime();
		String viewcount = article.getViewCount();
		String checkstatus = article.getCheckStatus();
		final String topicid = article.getTopicID();
		holder.tv_title.setText(title);
		String articleuserid = article.getUserID();
		// With no user info, the delete view's visibility is left untouched. For a non-owner it
		// becomes INVISIBLE, which keeps its space in the row layout.
		if(context.getUserInfo()!=null){
			String myuserid =context.getUserInfo().getUserID();
			if(myuserid.equals(articleuserid)){
				holder.tv_delete.setVisibility(View.VISIBLE);
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// `position` and `topicid` are captured when the row is bound, so the
						// callback gets the values of the row as it was last drawn.
						callback.delAtical(position,topicid);
					}
				});
			}else{
				holder.tv_delete.setVisibility(View.INVISIBLE);
			}
		}
		// The read count is set only when it is non-null. The reply count is always set with the
		// localized suffix appended.
		if(viewcount!=null)
			holder.tv_read.setText(viewcount+context.getResources().getString(R.string.readcount));
		holder.tv_huifu.setText(replycount+context.getResources().getString(R.string.reply));
		// Values of ten or more characters are turned into a relative time against the current
		// system time; shorter values are shown unchanged.
		if(lateestreplytime.length()>=10)
			holder.tv_time.setText(DateUtile.timeLater(lateestreplytime,DateUtile.getCurrentSystemTime()));
		else 
			holder.tv_time.setText(lateestreplytime);
		
		// Status "1", "2" and "3" map to pending review, rejected and approved labels. Other
		// non-null codes leave the text as it was, and a null status hides the label.
		if(checkstatus!=null){
			if(checkstatus.equals("1")){
				holder.tv_shencha.setText("待审核");
			}else if(checkstatus.equals("2")){
				holder.tv_shencha.setText("被拒绝");
			}else if(checkstatus.equals("3")){
				holder.tv_shencha.setText("审核通过");
			}
		}else{
			holder.tv_shencha.setVisibility(View.GONE);
		}
		if(ismypublic){
			holder.tv_name.setVisibility(View.GONE);
		}else{
			holder.tv_name.setText(username);
		}
		return convertView;
	}
	class Holder{
		TextView tv_title;
		TextView tv_name;
		TextView tv_read;
		TextView tv_huifu;
		TextView tv_time;
		TextView tv_shencha;
		TextView tv_delete;
	}
}
