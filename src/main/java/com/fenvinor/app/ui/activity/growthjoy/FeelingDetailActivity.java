/*
 * Shows a topic with its replies and lets the user post a reply. The topic request uses the
 * intent's topicid and a page size of "10". Its rows go into mylist, the one list the adapter
 * shows, and the first row's RefreshTime is kept. Load-more requests later reply pages with that
 * refresh time and appends them; a refresh clears mylist and reloads the topic. A submitted reply
 * is added to mylist locally once the server callback fires. The adapter exists only after the
 * first topic response, so load-more waits for it.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.FeelingDetailCommentAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.comment.GetReplyListAction;
import com.fenvinor.app.presistence.comment.GetReplyListModule;
import com.fenvinor.app.presistence.comment.SubmitReplyAction;
import com.fenvinor.app.presistence.comment.SubmitReplyModule;
import com.fenvinor.app.presistence.growthjoy.GetTopicDetailAction;
import com.fenvinor.app.presistence.growthjoy.GetTopicDetailModule;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Handler;

public class FeelingDetailActivity extends BaseActivity implements View.OnClickListener,
XListView.IXListViewListener{
	XListView lv_comment;
	FeelingDetailCommentAdapter adapter;
	Handler handler;
	ArrayList<Media> medialist;
	/**
	 * One module object reused by every reply-page request.
	 */
	GetReplyListModule rm;
	Aticale aticale;
	/**
	 * Rows shown by the adapter: the topic response's rows first, then each reply page appended in
	 * load order.
	 */
	ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
	/**
	 * RefreshTime taken from the first topic row and sent with every reply-page request.
	 */
	String refreshtime = "";
	String pagesize = "10";
	int pageindex = 1;
	String userid = "";
	String logintoken = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feelingdetailactivity);
		init();
		GetTopicDetais(getIntent().getStringExtra("topicid"));
	}

	private void GetTopicDetais(String topicid) {
		GetTopicDetailAction getTopicDetailAction = new GetTopicDetailAction(topicid,pagesize);
		GetTopicDetailModule gettopicdetailmodule = new GetTopicDetailModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				GetTopicDetailModule mymodule = (GetTopicDetailModule) module;
				ArrayList<HashMap<String,String>> list = mymodule.list;
				medialist = mymodule.medialist;
				// Rows are appended, not replaced; onRefresh clears mylist first so a reload does
				// not double them.
				if(list.size() > 0 ){
					refreshtime = list.get(0).get("RefreshTime");
					for(int j = 0; j<list.size();j++){
						mylist.add(list.get(j));
					}
				}
				// An empty media list is passed on as null.
				if(medialist != null && medialist.size() > 0){
					setData(mylist, medialist);
				}else{
					setData(mylist,null);
				}
			}
		});
		startNoDialogThread(getTopicDetailAction,gettopicdetailmodule,presistence);
	}

	private void setData(ArrayList<HashMap<String,String>> list,ArrayList<Media> medialist) {
		// A new adapter over the same mylist is built on each topic response, so a refresh
		// replaces the previous one.
		adapter = new FeelingDetailCommentAdapter(this,list,medialist,false, new ReplyCallBack() {
			@Override
			public void submitReply(String topicid, String msg, EditText edittext) {
				// Uses the activity's userid and logintoken, which are empty strings when nobody
				// is logged in.
				SubmitReply(userid, logintoken, topicid, msg, edittext);
			}
		});
		lv_comment.setAdapter(adapter);
	}
	private void init(){
		if(isLogin()){
			userid = getUserInfo().getUserID();
			logintoken = getUserInfo().getLoginToken();
		}
		rm = new GetReplyListModule();
		lv_comment = (XListView)findViewById(R.id.lv_comment);
		lv_comment.setXListViewListener(this);
		lv_comment.setPullLoadEnable(true);
		lv_comment.setPullRefreshEnable(true);
	}
	
	@Override
	public void onBackClick(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {

	}
	private void SubmitReply(String userid,String logintoken,String topicid,final String content,final EditText edt){
		SubmitReplyAction sp = new SubmitReplyAction(userid,logintoken,topicid,content);
		final SubmitReplyModule sm = new SubmitReplyModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				// The callback does not read the module; the reply row is built locally from the
				// user profile and the sent text.
				edt.setText("");
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("UserID",getUserInfo().getUserID());
				map.put("UserName",getUserInfo().getNickName());
				map.put("UserAvatar",getUserInfo().getAvatar());
				map.put("ReplyID","");
				map.put("ReplyContent",content);
				// Both time fields get the device's current time, not a server value.
				map.put("RecordCreateTime", DateUtile.getCurrentSystemTime());
				map.put("FavourCount","");
				map.put("RecordUpdateTime",DateUtile.getCurrentSystemTime());
				map.put("HasFavour","");
				// Inserts at index 1 so the first row stays on top. While a refresh has emptied the
				// list, the reloaded topic brings the reply instead.
				if(!mylist.isEmpty()) mylist.add(1,map);
				adapter.notifyDataSetChanged();
			}
		});
		startNoDialogThread(sp,sm,presistence);
	}
	private void getReplyList(String userid,String topicid,String refreshtime,String pageindex,String pagesize){
		GetReplyListAction ra = new GetReplyListAction(userid,topicid,refreshtime,pageindex,pagesize);
		Presistence p = new Presistence(FeelingDetailActivity.this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				GetReplyListModule mymodule = (GetReplyListModule) module;
				ArrayList<HashMap<String,String>>	list = mymodule.list;
				// Logs how many replies this page returned.
				Log.i("hz","加载评论："+list.size());
				if(list.size()>0){
					for(int i=0;i<list.size();i++){
						mylist.add(list.get(i));
					}
					// Empties the list held by the shared rm after its rows have been copied into
					// mylist.
					list.clear();
					adapter.notifyDataSetChanged();
				}else{
					// An empty page only shows a toast, and pageindex stays advanced; for example,
					// after page 3 comes back empty the next load-more asks for page 4.
					toast("没有更多数据");
				}
			}
		});
		startNoDialogThread(ra,rm,p);
	}
	@Override
	public void onRefresh() {
		if(mylist != null)
			mylist.clear();
		if(adapter != null)
			adapter.notifyDataSetChanged();
		// Reset so that the next load-more after the reload asks for page 2.
		pageindex = 1;
		GetTopicDetais(getIntent().getStringExtra("topicid"));
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Replies page on from the topic, so nothing loads before it has arrived.
		if(adapter == null) { onLoad(); return; }
		// The topic response counts as page 1, so the first load-more asks for page 2, then 3, and
		// so on.
		pageindex += 1;
		getReplyList(userid,getIntent().getStringExtra("topicid"),refreshtime,pageindex+"",pagesize);
		// Indicators close right away; the rows arrive later through getReplyList's callback.
		onLoad();
	}
	private void onLoad() {
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();
		lv_comment.setRefreshTime(IConstants.getCurrentTime());
	}
}
