/*
 * Lists the replies to one topic page by page and posts new ones from an input box. onCreate reads
 * the topic ID and widgets in init, then, when user info is present, loads page 1 with the current
 * time as the refresh time. Each loaded page goes through setDataForList, which builds the adapter
 * while mylist is empty and appends to it afterwards. Pull-to-refresh and load-more run through
 * mHandler after a 2000 ms delay. A successful post inserts the reply at the top of the same
 * mylist.
 */
package com.fenvinor.app.ui.activity.comment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.ReplyListAdatepr;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.comment.GetReplyListAction;
import com.fenvinor.app.presistence.comment.GetReplyListModule;
import com.fenvinor.app.presistence.comment.SubmitReplyAction;
import com.fenvinor.app.presistence.comment.SubmitReplyModule;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 评论列表
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	/*列表数据 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/*列表*/
	XListView m_Xlistview;
	/**
	 * Set from the intent in init; every load and post sends it.
	 */
	String topicid = "";
	/*延迟执行刷新、加载的Handler*/
	private Handler mHandler;
	/**
	 * Set at the first load and at each refresh, then sent unchanged with every later page.
	 */
	String refreshtime = "";
	/*页码*/					
	String pageindex = "1";
	/*分页大小*/					
	String pagesize = "15";
	/*发送按钮*/
	Button btn_huifu;
	/*评论列表数据模块*/
	GetReplyListModule rm;
	/*评论适配器*/
	ReplyListAdatepr replyadapter;
	EditText edt_input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentactivity);
		init();
		// Without user info nothing loads here, and refresh and load-more make the same check.
		if (getUserInfo() != null) {

			refreshtime = DateUtile.getCurrentSystemTime();
			getReplyList(getUserInfo().getUserID(),topicid,refreshtime,pageindex,pagesize);
		}
	}
	/**  初始化控件*/
	private void init() {
		// Created in init on the main thread, so the delayed refresh and load-more runnables run
		// there and can touch the views.
		mHandler = new Handler();
		rm = new GetReplyListModule();
		topicid = getIntent().getStringExtra("topicid");
		m_Xlistview = (XListView)findViewById(R.id.listview_huifu);
		btn_huifu   = (Button)findViewById(R.id.btn_send_message);
		edt_input  = (EditText)findViewById(R.id.edt_chat_input);
		btn_huifu.setOnClickListener(this);
		m_Xlistview.setXListViewListener(this);
		m_Xlistview.setPullLoadEnable(true);
		m_Xlistview.setPullRefreshEnable(true);
	}
	@Override
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_send_message:
			if (isLogin()) {
				String message = edt_input.getText().toString();
				// Only a non-empty message is sent. The box is cleared only once the server
				// accepts the reply.
				if (message != null && !message.equals("")) {
					submitReply(getUserInfo().getUserID(), getUserInfo().getLoginToken(), topicid, message);
				}else {
					toast("回复内容不能为空");
				}
			}else {
				toast("登录才能发表评论");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 提交评论
	 * @param userid
	 * @param logintoken
	 * @param topicid
	 * @param content
	 */
	private void submitReply(String userid, String logintoken, String topicid, final String content) {
		SubmitReplyAction sp = new SubmitReplyAction(userid,logintoken,topicid,content);
		SubmitReplyModule sm = new SubmitReplyModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule m) {
				// A reply the server did not take keeps its text and is not listed.
				if (!isSuccess(m)) {
					toast(m.message);
					return;
				}
				edt_input.setText("");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserID", getUserInfo().getUserID());
				map.put("UserNickName", getUserInfo().getNickName());
				map.put("UserAvatar", getUserInfo().getAvatar());
				map.put("ReplyID", "");
				map.put("ReplyContent", content);
				map.put("RecordCreateTime", DateUtile.getCurrentSystemTime());
				map.put("FavourCount", "");
				map.put("RecordUpdateTime", DateUtile.getCurrentSystemTime());
				map.put("HasFavour", "");
				// The newest reply goes on top at index 0. Before the list has loaded, the reply
				// starts it.
				mylist.add(0,map);
				// A reply posted before any page has loaded creates the adapter itself. The first
				// page then finds mylist non-empty and appends to it.
				if (replyadapter == null) {
					replyadapter = new ReplyListAdatepr(CommentActivity.this, mylist);
					m_Xlistview.setAdapter(replyadapter);
				}
				replyadapter.notifyDataSetChanged();
				toast("评论成功");
			}
		});
		startNoDialogThread(sp, sm, presistence);
	}
	/**
	 * 获取评论列表数据
	 * @param userid
	 * @param topicid
	 * @param refreshTime
	 * @param pageIndex
	 * @param pageSize  
	 */
	private void getReplyList(String userid, String topicid, String refreshTime,
			String pageIndex, String pageSize) {
		GetReplyListAction ra = new GetReplyListAction(userid, topicid, refreshTime, pageIndex, pageSize);
		Presistence p = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule m) {
				GetReplyListModule mymodule = (GetReplyListModule)m;
				ArrayList<HashMap<String, String>> list = mymodule.list;
				setDataForList(list);
			}
		});
		startNoDialogThread(ra, rm, p);
	}
	/**
	 * 刷新列表数据
	 * @param list
	 */
	private void setDataForList(ArrayList<HashMap<String, String>> list) {
		// Fewer rows than pagesize marks the last page. With pagesize 15, a page of 9 rows shows
		// the toast; a full page of 15 does not, so the next pull may return 0 rows and show it
		// then.
		if (list.size() < Integer.parseInt(pagesize)) {
			toast("当前是最末页");
		}
		// An empty mylist, at first load or after a refresh, gets a new adapter over it; otherwise
		// the rows are appended and the existing adapter is notified.
		if (mylist.size() == 0) {
			for (int i = 0; i < list.size(); i++) {
				mylist.add(list.get(i));
			}
			replyadapter = new ReplyListAdatepr(this, mylist);
			m_Xlistview.setAdapter(replyadapter);
		}else {
			for (int i = 0; i < list.size(); i++) {
				mylist.add(list.get(i));
			}
			replyadapter.notifyDataSetChanged();
		}
		// rm is shared by every request, so its list is emptied once the rows are in mylist.
		list.clear();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mylist.clear(); //下拉刷新时，清空所有数据
				if (replyadapter != null) replyadapter.notifyDataSetChanged();
				pageindex = "1";
				// A refresh takes a new refresh time and restarts at page "1". Like the first
				// load, it needs user info.
				refreshtime = DateUtile.getCurrentSystemTime();
				if (getUserInfo() != null)
					getReplyList(getUserInfo().getUserID(), topicid, refreshtime,"1", pagesize);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageindex is kept as a string, so it is parsed, raised and stored back: "1"
				// becomes "2" and page 2 is requested. An empty last page still leaves the count
				// raised.
				int myindex = Integer.parseInt(pageindex);
				myindex++;
				pageindex = myindex+"";
				if (getUserInfo() != null)
					getReplyList(getUserInfo().getUserID(), topicid, refreshtime,myindex+"", pagesize);
				// Indicators stop once the request is sent, two seconds after the pull, not when
				// its rows arrive.
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both pull indicators and shows the current system time in the list header.
	 */
	private void onLoad() {
		m_Xlistview.stopRefresh();
		m_Xlistview.stopLoadMore();
		m_Xlistview.setRefreshTime(DateUtile.getCurrentSystemTime());
	}
}
