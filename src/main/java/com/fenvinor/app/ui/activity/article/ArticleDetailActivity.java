/*
 * Shows a topic and its replies in one pull-to-refresh list, and lets a logged-in user post
 * replies. onCreate calls init, which reads the title and any login details and wires up the list.
 * It then loads the topic detail, whose rows fill mylist and whose media goes to a new
 * ArticleDetailCommentAdapter. Paging down appends reply pages fetched with the refresh time taken
 * from the topic, and pulling down empties mylist and reloads the topic. mylist is the one list
 * the adapter shows, so every load and every posted reply changes it and then notifies the
 * adapter.
 */
package com.fenvinor.app.ui.activity.article;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.ArticleDetailCommentAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.comment.GetReplyListAction;
import com.fenvinor.app.presistence.comment.GetReplyListModule;
import com.fenvinor.app.presistence.comment.SubmitReplyAction;
import com.fenvinor.app.presistence.comment.SubmitReplyModule;
import com.fenvinor.app.presistence.growthjoy.GetTopicDetailAction;
import com.fenvinor.app.presistence.growthjoy.GetTopicDetailModule;
import com.fenvinor.app.ui.activity.growthjoy.ReplyCallBack;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Handler;

/**
 * 文章展示识
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	/*主题列表*/
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/*评论列表*/
	XListView lv_comment;
	/*图片、视频列表*/
	ArrayList<Media> medialist;
	/*时间刷新*/
	String refreshtime = "";
	/*分页数目*/
	String pagesize = "10";
	/*页码*/
	int pageindex = 1;
	/*用户ID*/
	String userid = "";

	/**
	 * Login token sent with each reply; it and userid stay empty when init finds no login.
	 */
	String logintoken = "";
	/*评论适配器*/
	ArticleDetailCommentAdapter adapter;
	/*列表标题*/
	TextView tv_title;
	/*评论列表*/
	GetReplyListModule rm;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feelingdetailactivity);
		init();
		GetTopicDetais(getIntent().getStringExtra("topicid"));
	}
	/**
	 * 获取主题内容
	 * @param topicid   主题ID
	 */
	private void GetTopicDetais(String topicid) {
		// The page size goes with the topic request too, so the first load uses the same size of
		// 10 as later reply pages.
		GetTopicDetailAction getTopicDetailAction = new GetTopicDetailAction(topicid,pagesize);
		GetTopicDetailModule gettopicdetailmodule = new GetTopicDetailModule();
		Presistence presistence = new Presistence(ArticleDetailActivity.this, new ReturnResult() {
			
			@Override
			public void onResult(AbsModule m) {
				GetTopicDetailModule mymodule = (GetTopicDetailModule)m;
				ArrayList<HashMap<String, String>> list = mymodule.list;
				medialist = mymodule.medialist;
				// Only the first row's RefreshTime is kept, and it is sent with every later
				// reply-page request. An empty result leaves refreshtime as it was and still
				// builds the adapter.
				if (list.size()>0) {
					refreshtime = list.get(0).get("RefreshTime");//刷新时间
					for (int j = 0; j < list.size(); j++) {
						mylist.add(list.get(j));
					}
				}
				// An empty media list is passed as null, so the adapter gets media only when there
				// is at least one item.
				if (medialist != null && medialist.size()>0) {
					setData(mylist,medialist);
				}
				else
				{
					setData(mylist, null);
				}
			}
		});
		startNoDialogThread(getTopicDetailAction, gettopicdetailmodule, presistence);
	}
	/**
	 * 显示数据
	 * @param list 评论
	 * @param medialist  主题图片、视频
	 * @category private
	 */
	private void setData(ArrayList<HashMap<String, String>> list,ArrayList<Media> medialist) {
		// A new adapter is built on every topic load, refresh included, and it is handed mylist
		// itself, so later appends show after notifyDataSetChanged. Replies typed in the adapter
		// come back through this callback with the user ID and token read in init.
		adapter = new ArticleDetailCommentAdapter(ArticleDetailActivity.this, list, medialist, false,new ReplyCallBack() {

			@Override
			public void submitReply(String topicid, String msg, EditText edt) {
				SubmitReply(userid,logintoken,topicid,msg, edt);
			}
		});
		lv_comment.setAdapter(adapter);
	}

	/** 
	 * 初始化控件
	 * @category private
	 */
	private void init() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		if (isLogin()) {
			userid = getUserInfo().getUserID();
			logintoken = getUserInfo().getLoginToken();
		}
		// One reply module is created here and reused by every getReplyList call.
		rm = new GetReplyListModule();

		lv_comment = (XListView) findViewById(R.id.lv_comment);
		lv_comment.setXListViewListener(this);
		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
	}


	@Override
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * 提交或恢
	 * @param userid 用户ID
	 * @param logintoken  用户登录token
	 * @param topicid  主题ID
	 * @param content  回复内容
	 * @param edt   编辑框
	 * @category private
	 */
	private void SubmitReply(String userid, String logintoken, String topicid, final String content,final EditText edt) {
		SubmitReplyAction sp = new SubmitReplyAction(userid,logintoken,topicid,content);
		SubmitReplyModule sm = new SubmitReplyModule();
		Presistence presistence = new Presistence(ArticleDetailActivity.this, new ReturnResult() {

			@Override
			public void onResult(AbsModule m) {
				// The result is not checked, so any response clears the input box and adds the
				// reply locally, stamped with this device's time.
				edt.setText("");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserID", getUserInfo().getUserID());
				map.put("UserName", getUserInfo().getNickName());
				map.put("UserAvatar", getUserInfo().getAvatar());
				map.put("ReplyID", "");
				map.put("ReplyContent", content);
				map.put("RecordCreateTime", DateUtile.getCurrentSystemTime());
				map.put("FavourCount", "");
				map.put("RecordUpdateTime", DateUtile.getCurrentSystemTime());
				map.put("HasFavour", "");
				// Index 1 keeps the new reply below the first entry loaded by GetTopicDetais. While a
				// refresh has emptied the list, the reloaded topic brings the reply instead.
				if (!mylist.isEmpty()) mylist.add(1,map);
				adapter.notifyDataSetChanged();
			}
		});
		startNoDialogThread(sp, sm, presistence);
	}
	/**
	 * 获取评论
	 * @param userid     用户ID
	 * @param topicid    主题ID
	 * @param refreshTime  刷新时间搓
	 * @param pageindex   页码
	 * @param pagesize    分页大小
	 * @category private
	 */
	private void getReplyList(String userid, String topicid, String refreshTime,
			String pageindex, String pagesize) {
		GetReplyListAction ra = new GetReplyListAction(userid, topicid, refreshTime, pageindex, pagesize);
		Presistence p = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule m) {
				GetReplyListModule mymodule = (GetReplyListModule)m;
				ArrayList<HashMap<String, String>> list = mymodule.list;
				Log.i("hz", "加载评论："+list.size());
				if (list.size() > 0) {
					for (int i1 = 0; i1 < list.size(); i1++) {
						mylist.add(list.get(i1));
					}
					// Once the rows are copied into mylist, the list of the shared module rm is
					// emptied so it does not still hold them on the next page.
					list.clear();
					adapter.notifyDataSetChanged();
				}else {
					// An empty page only shows a toast. pageindex was already raised, so the next
					// pull asks for the page after it.
					toast("没有更多数据");
				}
			}
		});
		startNoDialogThread(ra, rm, p);
	}
	@Override
	public void onRefresh() {
		if (mylist!=null) {
			// The view empties at once and stays empty until the topic result arrives and setData
			// installs a new adapter.
			mylist.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		pageindex = 1;
		// Paging restarts from 1, and a non-empty topic result also replaces refreshtime.
		GetTopicDetais(getIntent().getStringExtra("topicid"));
		// The pull indicator stops as soon as the request starts, not when its result comes back.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Replies page on from the topic, so nothing loads before it has arrived.
		if (adapter == null) { onLoad(); return; }
		// Page 1 is the topic load, so the first pull asks for page 2; after two pulls pageindex
		// is 3.
		pageindex++;
		getReplyList(userid, getIntent().getStringExtra("topicid"), refreshtime, pageindex+"", pagesize);
		onLoad();
	}

	private void onLoad() {
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();
		lv_comment.setRefreshTime(IConstants.getCurrentTime());
	}
}
