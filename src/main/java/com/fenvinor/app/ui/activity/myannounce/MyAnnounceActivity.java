/*
 * Shows the signed-in user's own posts in three tabbed pull-to-refresh lists, one for each
 * category id ("1" 生长沙龙, "2" 晓宝秀, "3" 心情交流), each with its own backing list and adapter. init
 * wires the views and requests the first page of every category. Each request goes through
 * getBabyShowList, whose reply is handed to setDataForListview: on first data it builds the tab's
 * adapter, and later it appends to the list and notifies. TAG is set by tab clicks and picks which
 * tab onRefresh, onLoadMore and onLoad act on. Favour, cancel-favour and delete come back from the
 * adapters through AticalCallBack, send a request, then change the given list and notify every
 * adapter that exists.
 */
package com.fenvinor.app.ui.activity.myannounce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.FeelingExchangeAdapter;
import com.fenvinor.app.adapter.MyBabyshowAndMonthDaKaAdapter;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicModule;
import com.fenvinor.app.presistence.favourtopic.FavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.FavourTopicModule;
import com.fenvinor.app.presistence.growthjoy.DeleteTopicAction;
import com.fenvinor.app.presistence.growthjoy.DeleteTpicModule;
import com.fenvinor.app.presistence.growthjoy.GetMyTopicListAction;
import com.fenvinor.app.presistence.growthjoy.GetMyTopicListModule;
import com.fenvinor.app.ui.activity.growthjoy.FeelingDetailActivity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的界面
 * @类名 MyAnnounceActivity
 */
public class MyAnnounceActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	TextView   tv_daka,tv_feelingexchange,tv_babyshow;
	/**
	 * The rl_nodata* layouts replace their list when that tab's first reply is null or empty.
	 */
	RelativeLayout rl_monthdaka,rl_babyshow,rl_feeling,rl_nodatadaka,rl_nodatafeel,rl_nodatababy;
	XListView lv_babyshow,lv_feelingexchange,listview_daka;
	/**
	 * Holds the module of the latest list request of any category. Every getBabyShowList call
	 * overwrites it, and onLoad only checks it for null.
	 */
	GetMyTopicListModule BabyshowListModule;
	/**
	 * Last page received, whatever its category; it only carries the reply from the callback into
	 * setDataForListview.
	 */
	List<Aticale> confinementList;
	/**
	 * userid starts as "-1" and is replaced in init, then again in setDataForListview whenever the
	 * user is logged in.
	 */
	String userid="-1",loginToken="";
	MyBabyshowAndMonthDaKaAdapter mybabyadapter,mymonthadapter;
	FeelingExchangeAdapter feeladapter;
	
	/**
	 * sorttype is sent for categories "1" and "2", and feelsorttype for category "3"; the order
	 * mode is always "DESC".
	 */
	String sorttype="1",feelsorttype="2";
	/**
	 * One page counter per tab: pageindex (生长沙龙), feelpageindex (心情交流) and babypageindex
	 * (晓宝秀). onRefresh resets the current tab's to 1, and onLoadMore increments it, then
	 * requests that page.
	 */
	int pageindex=1,feelpageindex=1,babypageindex=1;
	/**
	 * Sent as the page size with every list request, and also used to spot the last page: a later
	 * page with fewer than 5 items, say 3, triggers the "最后一页" toast.
	 */
	final int  pagesize=5;
	
	ImageLoader imageLoader;
    DisplayImageOptions  soptions;//帖子列表
    DisplayImageOptions  coptions;//用户头像显示样式
    
    /**
     * Starts as "MONTH", so refresh and load-more act on the 生长沙龙 list until another tab header is
     * clicked.
     */
    String TAG="MONTH";
	/**
	 * monthlist, feellist and babylist are the adapters' own backing lists, so appending to them
	 * and calling notifyDataSetChanged updates the screen.
	 */
	List<Aticale>  monthlist,feellist,babylist,moreList;
	
	
	{
		// Created in an instance initializer, before onCreate runs, so the size checks in
		// setDataForListview never meet a null list.
		monthlist=new ArrayList<Aticale>();
		feellist=new ArrayList<Aticale>();
		babylist=new ArrayList<Aticale>();
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_announce);

		// init must run after setContentView, because every findViewById lookup in it needs the
		// inflated layout.
		init();
	}
	
	private void init() {
		// Sets imageLoader and both option sets before any adapter can be built, since the
		// adapters receive them.
		initImageLoader();
		
		tv_daka=(TextView) findViewById(R.id.textview_growthjoyactivity_daka);
		tv_feelingexchange=(TextView) findViewById(R.id.textview_growthjoyactivity_feelingexchange);
		tv_babyshow=(TextView) findViewById(R.id.textview_growthjoyactivity_babyshow);
		  
		rl_monthdaka=(RelativeLayout) findViewById(R.id.layout_include_monthdaka);
		rl_babyshow=(RelativeLayout) findViewById(R.id.layout_include_babyshow);
		rl_feeling=(RelativeLayout) findViewById(R.id.layout_include_feelingexchange);
		
		rl_nodatadaka=(RelativeLayout) findViewById(R.id.nodata);
		rl_nodatafeel=(RelativeLayout) findViewById(R.id.nodata_feel);
		rl_nodatababy=(RelativeLayout) findViewById(R.id.nodata_baby);
		
		lv_babyshow=(XListView) findViewById(R.id.listview_babyshow);
		lv_feelingexchange=(XListView) findViewById(R.id.listview_feelingexchange);
		listview_daka=(XListView) findViewById(R.id.listview_daka);
		
		// All three lists share this listener, and the callbacks do not say which list fired, so
		// TAG decides. Only the 心情交流 list also gets an item-click listener.
		lv_babyshow.setXListViewListener(this);
		lv_babyshow.setPullLoadEnable(true);
		lv_babyshow.setPullRefreshEnable(true);
		
		lv_feelingexchange.setXListViewListener(this);
		lv_feelingexchange.setOnItemClickListener(this);
		lv_feelingexchange.setPullLoadEnable(true);
		lv_feelingexchange.setPullRefreshEnable(true);
		
		listview_daka.setXListViewListener(this);
		listview_daka.setPullLoadEnable(true);
		listview_daka.setPullRefreshEnable(true);
		
		tv_babyshow.setOnClickListener(this);
		tv_daka.setOnClickListener(this);
		tv_feelingexchange.setOnClickListener(this);
		
		// The user id must be read before the first requests, because it is sent as the owner of
		// the posts.
		userid=getUserInfo().getUserID();
		loginToken=getUserInfo().getLoginToken();
		
		// Asks for page 1 of each category with the same pageindex. Each reply is routed by the
		// categoryid its callback captured, so the order of the replies does not matter.
		getBabyShowList(userid, "1", String.valueOf(pageindex), String.valueOf(pagesize), sorttype,"DESC");
		getBabyShowList(userid, "2", String.valueOf(pageindex), String.valueOf(pagesize), sorttype,"DESC");
		getBabyShowList(userid, "3", String.valueOf(pageindex), String.valueOf(pagesize), feelsorttype,"DESC");
	}
	
	@Override
	public void onBackClick(View v) {
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// Switching tabs only changes TAG and the styling. Nothing is reloaded, and each tab keeps
		// its page.
		switch (v.getId()) {
		case R.id.textview_growthjoyactivity_babyshow:  //晓宝秀
			TAG="BABY";
			titleBgChange(View.GONE, View.GONE,View.VISIBLE, R.drawable.circle_leftwhite,
					getResources().getColor(R.color.orange),R.drawable.circle_squarewhite,
					getResources().getColor(R.color.orange), R.drawable.circle_rightred, getResources().getColor(R.color.white) );
			break;
		case R.id.textview_growthjoyactivity_feelingexchange: //心情交流
			TAG="FEEL";
			titleBgChange(View.GONE, View.VISIBLE, View.GONE, R.drawable.circle_leftwhite,
					getResources().getColor(R.color.orange),R.drawable.circle_squarered, getResources().getColor(R.color.white),
					R.drawable.circle_rightwhite, getResources().getColor(R.color.orange) );
			break;
		case R.id.textview_growthjoyactivity_daka: //生长沙龙
			TAG="MONTH";
			titleBgChange(View.VISIBLE, View.GONE, View.GONE, R.drawable.circle_leftred,
					getResources().getColor(R.color.white), R.drawable.circle_squarewhite,
					getResources().getColor(R.color.orange), R.drawable.circle_rightwhite, 
					getResources().getColor(R.color.orange));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取帖子列表
	 * @param categoryid 分类id 1 生长沙龙 2 晓宝秀 3 心情交流
	 * @param pageindex 第几页
	 * @param pagesize 每页显示
	 * @param sortby 排序类型
	 */
	private void getBabyShowList(final String userid,final String categoryid,
			String pageindex,String pagesize,String sortby,String sortmode){

		// Wraps the query parameters in an action object; the module below receives the parsed
		// reply.
		GetMyTopicListAction BabyshowListAction=new GetMyTopicListAction(userid,categoryid,pageindex, 
				pagesize, sortby, sortmode);
		// Assigned to the shared field before the request is started, so that field is non-null
		// from the first call on.
		BabyshowListModule=new GetMyTopicListModule() ;
		Presistence presistence=new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				BabyshowListModule = (GetMyTopicListModule) module;
				confinementList=BabyshowListModule.list;
				// categoryid is captured per call, so a reply lands in the right tab even if TAG
				// changed meanwhile.
				setDataForListview(confinementList,categoryid);
			}
		});
		startNoDialogThread(BabyshowListAction, BabyshowListModule, presistence);
		
	}
	
	private void setDataForListview(List<Aticale> medialist,final String categoryid){
		
		// Re-reads the id while logged in, so adapters built below get the current user.
		if(isLogin()){
			userid=getUserInfo().getUserID();
		}
	
		if(categoryid.equals("1")){ //生长沙龙 
			
			// An empty backing list means this is a first page, either at start or after onRefresh
			// cleared it. An empty reply leaves the list empty, so the next reply for this tab is
			// again handled as a first page.
			if(monthlist.size()==0){
				if(medialist==null||(medialist!=null&&medialist.size()==0)){ //一开始没数据
					rl_nodatadaka.setVisibility(View.VISIBLE);
					listview_daka.setVisibility(View.GONE);
				}else{ 
					for(int i=0;i<medialist.size();i++){
						monthlist.add(medialist.get(i));
					}
					// A new adapter is built over monthlist each time the first-page branch gets
					// data. Its callbacks pass monthlist, so favour, cancel and delete change this
					// tab's items.
					mymonthadapter=new MyBabyshowAndMonthDaKaAdapter(this, monthlist,
							imageLoader, coptions, soptions, userid,"1",new AticalCallBack() {
								
								@Override
								public void favorTopic(final int position,String topicID) {
								   favor(position, topicID,monthlist);
								}
								
								@Override
								public void cancelFavorTopic(int position, String topicID) {
									cancelFavor(position, topicID,monthlist);
								  }
								
								@Override
								public void delAtical(final int position,final String topicID) {
									// Utils.deleteDialog receives the list and position; only its
									// delAticalFromDlg callback sends the delete request.
									Utils.deleteDialog(MyAnnounceActivity.this, monthlist, position, topicID, new Utils.DelAtical() {
									
										@Override
										public void delAticalFromDlg() {
											 delAticalInPosition(position, topicID,monthlist);
										}
									});
									 
								}
							});
					
					listview_daka.setAdapter(mymonthadapter);
				}
			 }else{
				 // Appending still happens when the page is short. For example, 2 items show the
				 // toast and are added as well.
				 if(medialist.size()<pagesize){
					 toast("最后一页");
				 }
					for(int i=0;i<medialist.size();i++){
						monthlist.add(medialist.get(i));
					}
					mymonthadapter.notifyDataSetChanged();
			}
		 }
		
		if(categoryid.equals("2")){  //晓宝秀
			
			if(babylist.size()==0){
				if(medialist==null||(medialist!=null&&medialist.size()==0)){ //一开始没数据
					rl_nodatababy.setVisibility(View.VISIBLE);
					lv_babyshow.setVisibility(View.GONE);
				}else{ 
					for(int i=0;i<medialist.size();i++){
						babylist.add(medialist.get(i));
					}
					// Same first-page handling as the 生长沙龙 tab, with "2" passed to the adapter and
					// babylist bound to its callbacks.
					mybabyadapter=new MyBabyshowAndMonthDaKaAdapter(this, babylist, 
						imageLoader, coptions, soptions, userid, "2",new AticalCallBack() {
									
									@Override
									public void favorTopic(final int position,String topicID) {
										favor(position, topicID,babylist);
									}
									
									@Override
									public void cancelFavorTopic(int position, String topicID) {
										cancelFavor(position, topicID,babylist);
									}
									
									@Override
									public void delAtical(final int position,final String topicID) {
										Utils.deleteDialog(MyAnnounceActivity.this, babylist, position, topicID, new Utils.DelAtical() {
											
											@Override
											public void delAticalFromDlg() {
												delAticalInPosition(position, topicID,babylist);
											}
										});
									 
									}
								});
					
					lv_babyshow.setAdapter(mybabyadapter);	
				}
			}else{
				 // Later 晓宝秀 pages are appended after the short-page check, as in the other tabs.
				 if(medialist.size()<pagesize){
					 toast("最后一页");
				 }
					for(int i=0;i<medialist.size();i++){
						babylist.add(medialist.get(i));
					}
					mybabyadapter.notifyDataSetChanged();
			}
		
		}

		if(categoryid.equals("3")){//心情交流

			// Same first-page logic for 心情交流, but it uses FeelingExchangeAdapter without image
			// options.
			if(feellist.size()==0){
				if(medialist==null||(medialist!=null&&medialist.size()==0)){ //一开始没数据
					rl_nodatafeel.setVisibility(View.VISIBLE);
					lv_feelingexchange.setVisibility(View.GONE);
				}else{ 
					for(int i=0;i<medialist.size();i++){
						feellist.add(medialist.get(i));
					}
					// The favour callbacks of this adapter are empty, so only delete reaches this
					// activity from the 心情交流 tab.
					feeladapter=new FeelingExchangeAdapter(this, feellist, new AticalCallBack() {
										
										@Override
										public void favorTopic(final int position,String topicID) {
										}
										
										@Override
										public void cancelFavorTopic(int position, String topicID) {
										}
										
										@Override
										public void delAtical(final int position,final String topicID) {
											Utils.deleteDialog(MyAnnounceActivity.this, feellist, position, topicID, new Utils.DelAtical() {
												
												@Override
												public void delAticalFromDlg() {
													delAticalInPosition(position, topicID,feellist);
												}
											});
										 
										}
									},true);
					lv_feelingexchange.setAdapter(feeladapter);	
				}
					
			}else{
				
				 // Later 心情交流 pages: the toast fires on a short page, and all items are still
				 // appended.
				 if(medialist.size()<pagesize){
					 toast("最后一页");
				 }
					for(int i=0;i<medialist.size();i++){
						feellist.add(medialist.get(i));
					}
					feeladapter.notifyDataSetChanged();

			}
		}
		
	}

    /**
     * 切换标签页的可见性与标题样式
     * @param textdaka:文本背景
     */
	private void titleBgChange(int daka,int feel,int baby,int textdaka,int daka_color,
			int text_feel,int feel_color,int text_baby,int text_baby_color){
		
		// onClick passes VISIBLE for one tab layout and GONE for the other two, then a background
		// drawable and a text color for each header.
		rl_monthdaka.setVisibility(daka);
		rl_feeling.setVisibility(feel);
		rl_babyshow.setVisibility(baby);
		tv_daka.setBackgroundResource(textdaka);
		tv_daka.setTextColor(daka_color);
		tv_feelingexchange.setBackgroundResource(text_feel);
		tv_feelingexchange.setTextColor(feel_color);
		tv_babyshow.setBackgroundResource(text_baby);
		tv_babyshow.setTextColor(text_baby_color);
	}
	
	@Override
	public void onRefresh() {
		// Only the current tab is reset. Clearing its list and notifying empties the view at once,
		// and the empty list sends the page-1 reply down the first-page branch, which builds a new
		// adapter.
		if(TAG.equals("MONTH")){
			pageindex=1;
			if(monthlist!=null){
				monthlist.clear();
				if(mymonthadapter!=null) mymonthadapter.notifyDataSetChanged();
			}
			getBabyShowList(userid, "1", "1", String.valueOf(pagesize), sorttype, "DESC");
		}
		if(TAG.equals("FEEL")){
			feelpageindex=1;
			if(feellist!=null){
				feellist.clear();
				if(feeladapter!=null) feeladapter.notifyDataSetChanged();
			}
			getBabyShowList(userid, "3", "1", String.valueOf(pagesize), feelsorttype, "DESC");
		}
		if(TAG.equals("BABY")){
			babypageindex=1;
			if(babylist!=null){
				babylist.clear();
				if(mybabyadapter!=null) mybabyadapter.notifyDataSetChanged();
			}
			getBabyShowList(userid, "2", "1", String.valueOf(pagesize), sorttype, "DESC");
		}

		// Called right after the request is started, not from the reply callback, so the list's
		// refresh and load-more indicators are stopped without waiting for data.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if(TAG.equals("MONTH")){
			// The counter is incremented before the request, so the first load-more after a
			// refresh moves it from 1 to 2 and asks for page "2".
			pageindex++;
			getBabyShowList(userid, "1",String.valueOf(pageindex), String.valueOf(pagesize), sorttype, "DESC");
		}
		if(TAG.equals("FEEL")){
			feelpageindex++;
			getBabyShowList(userid, "3", String.valueOf(feelpageindex), String.valueOf(pagesize), feelsorttype, "DESC");
		}
		if(TAG.equals("BABY")){
			babypageindex++;
			getBabyShowList(userid, "2", String.valueOf(babypageindex), String.valueOf(pagesize), sorttype, "DESC");
		}

		// As in onRefresh, the indicators are stopped right after the request is started.
		onLoad();
	}
	
	private void onLoad(){
		if(TAG.equals("MONTH")){
			listview_daka.stopRefresh();
			listview_daka.stopLoadMore();
			// BabyshowListModule is assigned by every getBabyShowList call, so after init this
			// check passes and the current system time is shown as the refresh time.
			if (BabyshowListModule!=null) {
				listview_daka.setRefreshTime(DateUtile.getCurrentSystemTime());																	
			}				
			
		}	
		if(TAG.equals("FEEL")){
			lv_feelingexchange.stopRefresh();
			lv_feelingexchange.stopLoadMore();
			if (BabyshowListModule!=null) {
				lv_feelingexchange.setRefreshTime(DateUtile.getCurrentSystemTime());																	
			}				
			
		}			
		if(TAG.equals("BABY")){
			lv_babyshow.stopRefresh();
			lv_babyshow.stopLoadMore();
			if (BabyshowListModule!=null) {
				lv_babyshow.setRefreshTime(DateUtile.getCurrentSystemTime());																	
			}				
			
		}			
	}
	
	//点赞
	private void favor(final int position,String tipickID,final List<Aticale> favorlist){
		
		// When not logged in, toLogin runs and no request is sent.
		if(isLogin()){
			 UserInfo info=getUserInfo();
			 FavourTopicAction favourtopicaction=new FavourTopicAction(info.getUserID(),
					 info.getLoginToken(), tipickID);
			 FavourTopicModule favourtopicmodule=new FavourTopicModule();
			 Presistence presistence=new Presistence(this, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					FavourTopicModule fm=(FavourTopicModule) module;
					String favorcount=fm.FavourCount;
				
					// The item is found by the position captured when the adapter called back, in
					// the list that adapter passed. The reply supplies the new favour count.
					favorlist.get(position).setHasFavour("1");
					favorlist.get(position).setFavourCount(favorcount);
					// Every existing adapter is notified, not only the one that owns the changed
					// list.
					if(mymonthadapter!=null){
						mymonthadapter.notifyDataSetChanged();	
					}
					if(mybabyadapter!=null){
						mybabyadapter.notifyDataSetChanged();
					}
					if(feeladapter!=null){
						feeladapter.notifyDataSetChanged();
					}
				}
			});
			startNoDialogThread(favourtopicaction, favourtopicmodule, presistence);
		}else{
			toLogin();
		}
	}
	
	//取消点赞
	private void cancelFavor(final int position,String tipickID,final List<Aticale> canclelist){
		
		if(isLogin()){
			UserInfo info=getUserInfo();
			CancelFavourTopicAction cancelaction=new  CancelFavourTopicAction(info.getUserID(), 
					info.getLoginToken(), tipickID);
			CancelFavourTopicModule cancelmodule=new CancelFavourTopicModule();
			Presistence presistence=new Presistence(this, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					CancelFavourTopicModule cm=(CancelFavourTopicModule) module;
					
					// Mirror of favor: the flag goes back to "0", and the count is taken from the
					// cancel reply.
					canclelist.get(position).setHasFavour("0");
					canclelist.get(position).setFavourCount(cm.favourcount);
					if(mymonthadapter!=null){
						mymonthadapter.notifyDataSetChanged();	
					}
					if(mybabyadapter!=null){
						mybabyadapter.notifyDataSetChanged();
					}
					if(feeladapter!=null){
						feeladapter.notifyDataSetChanged();
					}
				}
			});
			startNoDialogThread(cancelaction, cancelmodule, presistence);
			
		}else{
			toLogin();
		}
	}
	
	//删除帖子
	private void delAticalInPosition(final int position,final String topickID,
			final List<Aticale> removelist){
		// There is no login check here, unlike favor and cancelFavor; the user id and token come
		// straight from getUserInfo.
		UserInfo info=getUserInfo();
		DeleteTopicAction dta=new DeleteTopicAction(info.getUserID(), 
				info.getLoginToken(), topickID);
		DeleteTpicModule dtm=new DeleteTpicModule();
		Presistence p=new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
					// Removes by the captured position once the reply arrives. For example,
					// position 2 drops the third item of the list that requested the delete.
					removelist.remove(position);
					if(mymonthadapter!=null){
						mymonthadapter.notifyDataSetChanged();	
					}
					if(mybabyadapter!=null){
						mybabyadapter.notifyDataSetChanged();
					}
					if(feeladapter!=null){
						feeladapter.notifyDataSetChanged();
					}
			}
		});
		startNoDialogThread(dta, dtm, p);
	}
	
    private void initImageLoader() {
    	
        imageLoader = ImageLoader.getInstance();
 
        // The image loader is initialized with the library's default configuration for this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
 
        // Post images: a placeholder drawable for empty URIs and failed loads, the view reset
        // before each load, disc caching, exact scaling and RGB_565 bitmaps, which take 2 bytes
        // per pixel.
        soptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.imageview_bg)
		.showImageOnFail(R.drawable.imageview_bg)
		.resetViewBeforeLoading().cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
        
        // User avatars are cached in memory and on disk and drawn as circles by
        // CircleBitmapDisplayer.
        coptions=new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true)
    	.displayer(new CircleBitmapDisplayer())
    	.build();
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Only the 心情交流 list registers this listener. Its rows open FeelingDetailActivity with the
		// post's id as the "topicid" extra.
		if (adapterView==lv_feelingexchange) {
			// With the header offset, a tap on the first post arrives as position 1 and reads
			// feellist index 0.
			Intent intent = new Intent();
			intent.setClass(this, FeelingDetailActivity.class);
			// position is offset by the list header
			intent.putExtra("topicid", feellist.get(position-1).getTopicID());
			this.startActivity(intent);
		}
		     
	}

}
