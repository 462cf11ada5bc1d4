/*
 * Shows two switchable topic lists: the 宝贝晒晒 list under a PullToRefreshView with a looping banner
 * header, and the 感受有你 list in an XListView. Every fetch builds an Action and a Module, wraps a
 * ReturnResult in a Presistence and hands them to startNoDialogThread. The callback routes rows by
 * the tab copied from TAG when the request was made, into confinementList or feellist, and
 * setDataForListview builds or refreshes the adapters. Page numbers, refresh times and babyStatus
 * are shared between the pull listeners and the callbacks: a pull steps the page before its
 * request, and pageBack undoes the step when that page fails or comes back empty. init must run
 * before any listener fires, since it finds the views and starts the first baby show and banner
 * loads.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.BabyShowAndMonthDaKadapter;
import com.fenvinor.app.adapter.FeelingExchangeAdapter;
import com.fenvinor.app.adapter.HomeViewPagerAdapter;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicModule;
import com.fenvinor.app.presistence.favourtopic.FavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.FavourTopicModule;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListAciton;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListModule;
import com.fenvinor.app.presistence.growthjoy.DeleteTopicAction;
import com.fenvinor.app.presistence.growthjoy.DeleteTpicModule;
import com.fenvinor.app.presistence.growthjoy.GrowthJoyBabyshowGetTopicListAction;
import com.fenvinor.app.presistence.growthjoy.GrowthJoyBabyshowGetTopicListModule;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.fenvinor.app.ui.wiget.MyViewPager;
import com.fenvinor.app.ui.wiget.pullrefreshview.PullToRefreshView;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.UMeng;
import com.fenvinor.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长有乐
 */

public class GrowthJoyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Adapter for the feelings list; null until that tab first gets rows, and onClick, onResume,
	 * load more and delete test it to tell whether the tab has been built.
	 */
	FeelingExchangeAdapter fea;
	TextView tv_baby_swith, tv_feeling;
	RelativeLayout rl_feeling;
	XListView lv_feelingexchange;
	LinearLayout ll_babyshow;
	PullToRefreshView mPullToRefreshView;
	ListView ls_babyshow;
	/**
	 * Rows behind babyshowadapter. A NORMAL load replaces this reference with the module's list,
	 * while a REFRESH clears and refills it in place, so an adapter already holding the list sees
	 * the new rows.
	 */
	List<Aticale> confinementList;
	/**
	 * Rows of the feelings tab. Answers are only appended to it, so onRefresh clears it before
	 * asking for page 1 again.
	 */
	List<Aticale> feellist = new ArrayList<Aticale>();
	BabyShowAndMonthDaKadapter babyshowadapter;
	DisplayImageOptions coptions;
	DisplayImageOptions soptions;
	TextView tv_baby_show, tv_send_new_post;
	ImageLoader imageLoader;
	/**
	 * Tab now showing, either "BABYSHOW" or "FEELINGEXCHANGE"; each list request copies it when
	 * made, so its answer lands in that tab's list.
	 */
	String TAG = "BABYSHOW";
	private static int NORMAL = 1;
	private static int REFRESH = 2;
	private static int LOADMORE = 3;
	/**
	 * Tells getBabyShowList's callback and setDataForListview how to apply a baby show answer:
	 * NORMAL replaces the list and builds the adapter, REFRESH refills it in place. LOADMORE is
	 * set by onFooterRefresh and lasts until the next header pull.
	 */
	int babyStatus = NORMAL;
	String userid = "";
	/** 宝贝晒晒 pages with pageIndex and myrefreshtime, 感受有你 with feelPageIndex and feelrefreshtime. */
	String myrefreshtime = "", feelrefreshtime = "";
	/**
	 * Sort key sent with feelings requests; babysorttype goes with baby show requests. Both are
	 * passed as sortby, always with "DESC".
	 */
	String sorttype = "2";
	String babysorttype = "1";
	int pageIndex = 1, feelPageIndex = 1;
	/**
	 * Rows asked for per page; setDataForListview also compares loaded list sizes against it.
	 */
	final int pagesize = 20;
	/** 轮播图片相关 **/
	List<View> advPics;
	/**
	 * Dots under the banner, one per distinct banner, built by initPoints and handed to the pager.
	 */
	ImageView[] imageViews; // 图片组
	LinearLayout group;
	MyViewPager headViewPager;// 轮播图
	View headView;
	/**
	 * Last banner list from getFocuses; null until that answer arrives.
	 */
	List<com.fenvinor.app.module.FocuseImage> focuseImageList;

	/**
	 * isVideoUploadFromGrowthJoy is raised before super.onCreate, so it is already set while the
	 * base setup runs; onDestroy clears it again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		isVideoUploadFromGrowthJoy = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growthjoy);
		init();
		UMeng.OnPageStart(IConstants.GROWTHJOY);
	}

	/**
	 * Finds both tabs' views and sets their listeners, takes the user id when user info is
	 * present, and inflates the banner header, which setDataForListview later adds to the list. It
	 * then starts the first baby show page and the banner fetch back to back.
	 */
	private void init() {
		initImageLoader();
		ll_babyshow = (LinearLayout) findViewById(R.id.main_pull_refresh_view);
		tv_baby_swith = (TextView) findViewById(R.id.textview_growthjoyactivity_babyshow);
		rl_feeling = (RelativeLayout) findViewById(R.id.layout_include_feelingexchange);
		tv_feeling = (TextView) findViewById(R.id.textview_growthjoyactivity_feelingexchange);
		lv_feelingexchange = (XListView) findViewById(R.id.listview_feelingexchange);
		tv_send_new_post = (TextView) findViewById(R.id.tv_send_new_post);
		/*** 点击事件 ***/
		tv_feeling.setOnClickListener(this);
		tv_send_new_post.setOnClickListener(this);
		tv_baby_swith.setOnClickListener(this);
		lv_feelingexchange.setXListViewListener(this);
		lv_feelingexchange.setOnItemClickListener(this);
		lv_feelingexchange.setPullLoadEnable(true);
		/** 添加头部视图 **/
		if (getUserInfo() != null) {
			userid = getUserInfo().getUserID();
		}
		headView = LayoutInflater.from(this).inflate(R.layout.head_view, null);
		headViewPager = (MyViewPager) headView.findViewById(R.id.viewPager);
		group = (LinearLayout) headView.findViewById(R.id.group);
		tv_baby_show = (TextView) headView.findViewById(R.id.tv_show_baby);
		tv_baby_show.setText(getResources().getString(R.string.babyshowyijian));
		tv_baby_show.setOnClickListener(this);
		/***************************************************************************/
		initBabyShow();
		// 刷新时间
		myrefreshtime = IConstants.getCurrentTime();
		// 默认【宝贝晒晒】
		CatigreID = "2";
		// The first page goes out with the current time; the answer's RefreshTime then replaces it
		// through keepRefreshTime.
		getBabyShowList(userid, "2", myrefreshtime, String.valueOf(pageIndex), String.valueOf(pagesize), babysorttype,
				"DESC");

		// 获取轮播图数据
		getFocuses("5");

	}

	/**
	 * ll_babyshow and mPullToRefreshView are found by the same id, so setClickChange showing or
	 * hiding ll_babyshow shows or hides this pull view too.
	 */
	private void initBabyShow() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		ls_babyshow = (ListView) findViewById(R.id.listview);
		confinementList = new ArrayList<Aticale>();
	}

	/**
	 * Runs notifyAdapter first, so a selection cached under PhotoSelected_SelectedImages opens
	 * SendNewPostActivity. Then, if the cache holds the REFRESH_TOPIC mark, it puts aticale at the
	 * top of the list for the tab named by CatigreID. The mark is removed afterwards so the same
	 * post is inserted only once.
	 */
	@Override
	protected void onResume() {
		notifyAdapter();
		// 缓存中有刷新标记时，说明有新增加的帖子的返回，需要更新列表
		if (getCacheMap().containsKey(IConstants.REFRESH_TOPIC)) {
			if (CatigreID.equals("3")) {// 筛选条件是【感受有你】
				if (feellist != null) {
					feellist.add(0, aticale);
					// With no feelings shown yet, the new post starts the list.
					if (fea != null) fea.notifyDataSetChanged();
					else setDataForListview(feellist, "FEELINGEXCHANGE");
				}
			} else {// 否则默认【宝贝晒晒】

				// Baby show tab: the new post goes first, and the adapter is notified only if it
				// has been built.
				confinementList.add(0, aticale);
				if (babyshowadapter != null) babyshowadapter.notifyDataSetChanged();
				mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());
			}

			getCacheMap().remove(IConstants.REFRESH_TOPIC);
		}
		super.onResume();
	}

	/**
	 * 页面回到后台
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// UMengtag follows the active tab, so the page end reported matches the last OnPageStart
		// from onCreate or onClick.
		if (UMengtag) {
			UMeng.OnPageEnd(IConstants.GROWTHJOY);
		} else {
			UMeng.OnPageEnd(IConstants.EMOTIONEXCHANGE);
		}
	}

	/**
	 * UMeng统计所需变量
	 */
	boolean UMengtag = true;

	/**
	 * The two tab buttons swap visibility, button look, TAG, CatigreID and the statistics page;
	 * the other two buttons start a post. Each case sets CatigreID because onResume reads it to
	 * pick the list that gets a returned post.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 宝贝晒晒
		case R.id.textview_growthjoyactivity_babyshow:
			setClickChange(View.VISIBLE, View.GONE, R.drawable.circle_leftred, R.drawable.circle_rightwhite, getResources()
					.getColor(R.color.white), getResources().getColor(R.color.orange));
			// Switching back to baby show issues no request; its rows and page stay as they were.
			TAG = "BABYSHOW";
			tv_send_new_post.setVisibility(View.GONE);
			CatigreID = "2";
			UMeng.OnPageStart(IConstants.GROWTHJOY);
			UMengtag = true;
			break;
		// 感受有你
		case R.id.textview_growthjoyactivity_feelingexchange:
			setClickChange(View.GONE, View.VISIBLE, R.drawable.circle_leftwhite, R.drawable.circle_rightred, getResources()
					.getColor(R.color.orange), getResources().getColor(R.color.white));
			tv_send_new_post.setVisibility(View.VISIBLE);
			TAG = "FEELINGEXCHANGE";
			CatigreID = "3";
			// The feelings list is fetched only the first time this tab is opened. Once fea
			// exists, switching back keeps the rows already loaded, and each tab its page.
			if (fea == null) {
				feelrefreshtime = IConstants.getCurrentTime();
				getBabyShowList(userid, "3", feelrefreshtime, String.valueOf(feelPageIndex), String.valueOf(pagesize),
						sorttype, "DESC");
			}
			UMeng.OnPageStart(IConstants.EMOTIONEXCHANGE);
			UMengtag = false;
			break;

		// 秀宝宝
		case R.id.tv_show_baby:
			/** 发帖id **/
			CatigreID = "2";
			// Drops any earlier image selection, so notifyAdapter does not open the post screen
			// with stale images when this activity resumes.
			getCacheMap().remove("PhotoSelected_SelectedImages");
			setPop(false);
			showUpLoadPopWindow(tv_baby_show);
			UMeng.CustomEvent(this, IConstants.SHOWBABY_FROMGROWTH);
			break;
		// 发帖子
		case R.id.tv_send_new_post:
			// Posting needs a logged-in user; otherwise only the login screen opens.
			if (!isLogin()) {
				toLogin();
				break;
			}
			Intent intent = new Intent(this, SendNewPostActivity.class);
			// Set before startActivity, so when onResume handles the returned post it goes to the
			// feelings list.
			CatigreID = "3";
			startActivity(intent);
			UMeng.CustomEvent(this, IConstants.EMOTION_POSTING);
			break;
		}
	}

	/**
	 * 
	 * 点击宝贝晒晒和感受有你，处理布局的显示隐藏
	 * 
	 */
	private void setClickChange(int isvisible1, int isvisible2, int background1, int background2, int color1, int color2) {
		// The first of each pair goes to the baby show side and the second to the feelings side; a
		// baby show click passes VISIBLE and GONE, the red left and white right backgrounds, and
		// white and orange text.
		ll_babyshow.setVisibility(isvisible1);
		rl_feeling.setVisibility(isvisible2);
		tv_baby_swith.setBackgroundResource(background1);
		tv_feeling.setBackgroundResource(background2);
		tv_baby_swith.setTextColor(color1);
		tv_feeling.setTextColor(color2);
	}

	/**
	 * 获取成长有乐宝贝晒晒数据
	 * 
	 * @param userid
	 * @param categoryid
	 * @param refreshtime
	 * @param pageindex
	 * @param pagesize
	 * @param sortby
	 * @param sortmode
	 */
	private void getBabyShowList(String userid, String categoryid, String refreshtime, String pageindex, String pagesize,
			String sortby, String sortmode) {
		// Loads or reloads a tab's first page. The callback closes the base activity's progress
		// dialog, then on success fills the list of the copied tab and keeps the server's
		// RefreshTime for that tab's later pages; on failure it only closes the pull view's header
		// indicator.
		GrowthJoyBabyshowGetTopicListAction BabyshowListAction = new GrowthJoyBabyshowGetTopicListAction(userid,
				categoryid, refreshtime, pageindex, pagesize, sortby, sortmode);
		GrowthJoyBabyshowGetTopicListModule BabyshowListModule = new GrowthJoyBabyshowGetTopicListModule();
		// The tab this request is for. The answer goes to that tab's list even if the user has
		// switched tabs since.
		final String TAG = this.TAG;

		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				BaseActivity.pdDismiss();
				// Any status other than "200" counts as failure.
				if (!module.status.equals("200")) {
					mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());
				} else {

					if (TAG.equals("BABYSHOW")) {

						if (babyStatus == NORMAL) {
							confinementList = ((GrowthJoyBabyshowGetTopicListModule) module).list;
						} else if (babyStatus == REFRESH) {
							// A refresh copies into the list the adapter already holds instead of
							// swapping references, so the notifyDataSetChanged in
							// setDataForListview shows the new rows.
							List<Aticale> moreList = ((GrowthJoyBabyshowGetTopicListModule) module).list;

							confinementList.clear();
							for (int i = 0; i < moreList.size(); i++) {
								confinementList.add(moreList.get(i));
							}

						}

						// An empty answer skips setDataForListview, so on a first load no adapter
						// and no header view are attached yet.
						if (confinementList.size() == 0) {
							toast(getString(R.string.confinement_no_data));
							// A refresh that came back empty still ends, showing the emptied list.
							if (babyshowadapter != null) babyshowadapter.notifyDataSetChanged();
							mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());
						} else {

							setDataForListview(confinementList, TAG);
						}
					}
					if (TAG.equals("FEELINGEXCHANGE")) {
						// Feelings rows are appended to feellist, so a reload depends on onRefresh
						// having cleared it. A null list is skipped, and the new RefreshTime is
						// kept either way.
						List<Aticale> confinementList = ((GrowthJoyBabyshowGetTopicListModule) module).list;
						if (confinementList != null) {

							for (int i = 0; i < confinementList.size(); i++) {
								feellist.add(confinementList.get(i));
							}

							if (confinementList.size() == 0) {
								toast(getString(R.string.confinement_no_data));
							} else {
								setDataForListview(feellist, TAG);
							}
						}
					}
					keepRefreshTime(TAG, ((GrowthJoyBabyshowGetTopicListModule) module).RefreshTime);
				}

			}
		});
		CatigreID = "2";
		startNoDialogThread(BabyshowListAction, BabyshowListModule, presistence);

	}

	/**
	 * 加载更多
	 * 
	 * @param userid
	 * @param categoryid
	 * @param refreshtime
	 * @param pageindex
	 * @param pagesize
	 * @param sortby
	 * @param sortmode
	 */
	private void getBabyShowMoreList(String userid, String categoryid, String refreshtime, String pageindex,
			String pagesize, String sortby, String sortmode) {
		// Fetches the next page for the copied tab and appends it to that tab's list. The caller
		// has already stepped the page index, so this method only steps it back, through pageBack,
		// on a failed or empty answer.
		GrowthJoyBabyshowGetTopicListAction BabyshowListAction = new GrowthJoyBabyshowGetTopicListAction(userid,
				categoryid, refreshtime, pageindex, pagesize, sortby, sortmode);
		GrowthJoyBabyshowGetTopicListModule BabyshowListModule = new GrowthJoyBabyshowGetTopicListModule();
		// The tab this page is for, as in getBabyShowList.
		final String TAG = this.TAG;

		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				if (!module.status.equals("200")) {
					// Undo the page step done by onFooterRefresh or onLoadMore so the next pull
					// asks for the same page again.
					pageBack(TAG);
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					List<Aticale> morelist = ((GrowthJoyBabyshowGetTopicListModule) module).list;
					// Unlike getBabyShowList, the dialog is dismissed here only on success.
					BaseActivity.pdDismiss();
					keepRefreshTime(TAG, ((GrowthJoyBabyshowGetTopicListModule) module).RefreshTime);
					if (morelist.size() == 0) {
						toast(getString(R.string.no_more));
						// An empty page also steps the page back, so it never moves past the last
						// page that had rows.
						pageBack(TAG);
						mPullToRefreshView.onFooterRefreshComplete();

					} else {
						if (morelist.size() > 0) {

							if (TAG.equals("BABYSHOW")) {
								for (int i = 0; i < morelist.size(); i++) {
									confinementList.add(morelist.get(i));
								}
							}
							if (TAG.equals("FEELINGEXCHANGE")) {
								for (int i = 0; i < morelist.size(); i++) {
									feellist.add(morelist.get(i));
								}
							}

						}
						// Every adapter that exists is notified whatever the tab. The footer
						// indicator is closed only inside the baby show adapter branch, and onLoad
						// then stops the feelings list indicators when that tab is showing.
						if (babyshowadapter != null) {
							babyshowadapter.notifyDataSetChanged();
							mPullToRefreshView.onFooterRefreshComplete();
						}
						if (fea != null) {
							fea.notifyDataSetChanged();
						}
						onLoad();
					}

				}
			}
		}, true);
		startNoDialogThread(BabyshowListAction, BabyshowListModule, presistence);
	}

	/** Keeps the server's RefreshTime as the given tab's time for its later pages. */
	private void keepRefreshTime(String TAG, String refreshTime) {
		// Any tag other than FEELINGEXCHANGE counts as the baby show tab.
		if (TAG.equals("FEELINGEXCHANGE")) {
			feelrefreshtime = refreshTime;
		} else {
			myrefreshtime = refreshTime;
		}
	}

	/** Steps the given tab's page back after a failed or empty load more. */
	private void pageBack(String TAG) {
		// As in keepRefreshTime, any tag but FEELINGEXCHANGE steps pageIndex. For example, a baby
		// show pull moves pageIndex from 2 to 3; if page 3 fails, this brings it back to 2, and
		// the next pull asks for 3 again.
		if (TAG.equals("FEELINGEXCHANGE")) {
			feelPageIndex--;
		} else {
			pageIndex--;
		}
	}

	/**
	 * 设置数据类容，并给listview设置数据适配器
	 * 
	 * @param medialist
	 */
	private void setDataForListview(List<Aticale> medialist, String TAG) {

		// medialist holds every row loaded so far, not just the last page. With pagesize 20, a
		// first page of 15 rows gives no "没有更多" toast, because that tab's page index is still 1.
		if (medialist.size() < pagesize) {

			if ((TAG.equals("FEELINGEXCHANGE") ? feelPageIndex : pageIndex) != 1) {
				toast("没有更多");
			}
		}

		// userid is read again here, so the adapter gets the id of whoever is logged in now.
		if (isLogin()) {
			userid = getUserInfo().getUserID();
		}
		if (TAG.equals("BABYSHOW")) {
			// A NORMAL load always builds a new adapter. A REFRESH builds one only if none exists
			// yet and otherwise just notifies the existing one.
			if (babyStatus == NORMAL || babyshowadapter == null) {
				babyshowadapter = new BabyShowAndMonthDaKadapter(GrowthJoyActivity.this, medialist, imageLoader,
						coptions, soptions, userid, "2", new AticalCallBack() {

							// Delete asks for confirmation through Utils.deleteDialog before
							// calling delAticalInPosition; favour and cancel go straight to the
							// server.
							@Override
							public void delAtical(final int position, final String topicID) {
								Utils.deleteDialog(GrowthJoyActivity.this, null, position, topicID, new Utils.DelAtical() {

									@Override
									public void delAticalFromDlg() {
										delAticalInPosition(position, topicID);
									}
								});

							}

							@Override
							public void cancelFavorTopic(int position, String topicID) {
								cancelFavor(position, topicID);

							}

							@Override
							public void favorTopic(int position, String topicID) {
								favor(position, topicID);

							}
						});
				// This branch runs only until the adapter exists (the first load, or the first
				// refresh with rows after an empty one), so the header view is added once, before
				// setAdapter.
				ls_babyshow.addHeaderView(headView);
				ls_babyshow.setAdapter(babyshowadapter);
				mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());// 刷新完成
			} else if (babyStatus == REFRESH) {
				babyshowadapter.notifyDataSetChanged();
				mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());// 刷新完成
			}
		}

		if (TAG.equals("FEELINGEXCHANGE")) {
			// A new feelings adapter is set on every call, each time over feellist, the same list
			// that onResume, delete and load more change.
			fea = new FeelingExchangeAdapter(GrowthJoyActivity.this, medialist, new AticalCallBack() {

				@Override
				public void delAtical(final int position, final String topicID) {
					Utils.deleteDialog(GrowthJoyActivity.this, null, position, topicID, new Utils.DelAtical() {

						@Override
						public void delAticalFromDlg() {
							delAticalInPosition(position, topicID);
						}
					});

				}

				// Favour callbacks are empty, so favour actions from the feelings list do nothing
				// here.
				@Override
				public void cancelFavorTopic(int position, String topicID) {

				}

				@Override
				public void favorTopic(int position, String topicID) {

				}
			}, false);
			lv_feelingexchange.setAdapter(fea);
		}
	}

	/**
	 * Pull-down on the feelings list: it resets to page 1 with a fresh refresh time, empties
	 * feellist so the appending callback rebuilds it, and asks again. onLoad then stops the list's
	 * indicators at once, without waiting for the answer. On the baby show tab nothing is fetched.
	 */
	@Override
	public void onRefresh() {
		if (TAG.equals("FEELINGEXCHANGE")) {
			feelrefreshtime = IConstants.getCurrentTime();
			feelPageIndex = 1;
			if (feellist != null) {

				feellist.clear();
				if (fea != null) fea.notifyDataSetChanged();
			}
			getBabyShowList(userid, "3", feelrefreshtime, "1", String.valueOf(pagesize), sorttype, "DESC");
		}
		onLoad();

	}

	/**
	 * Steps feelPageIndex before asking, and getBabyShowMoreList steps it back if the page fails
	 * or is empty. The request reuses feelrefreshtime, last set from a server answer.
	 */
	@Override
	public void onLoadMore() {
		if (TAG.equals("FEELINGEXCHANGE")) {
			feelPageIndex++;
			getBabyShowMoreList(userid, "3", feelrefreshtime, String.valueOf(feelPageIndex), String.valueOf(pagesize),
					sorttype, "DESC");
		}
		onLoad();

	}

	/**
	 * 
	 * 停止刷新或者拉到最後刷新
	 */
	private void onLoad() {
		// Only the feelings list has XListView indicators; the baby show pull view is closed by
		// the request callbacks instead.
		if (TAG.equals("FEELINGEXCHANGE")) {
			lv_feelingexchange.stopRefresh();
			lv_feelingexchange.stopLoadMore();
			lv_feelingexchange.setRefreshTime(IConstants.getCurrentTime());
		}
	}

	/**
	 * The clicked position is shifted down by one before feellist is indexed, so position 1 opens
	 * the topic of feellist.get(0).
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (adapterView == lv_feelingexchange) {
			Intent intent = new Intent();
			intent.setClass(this, FeelingDetailActivity.class);
			intent.putExtra("topicid", feellist.get(position - 1).getTopicID());
			startActivity(intent);
		}
	}

	/**
	 * 初始化universalib
	 */
	private void initImageLoader() {
		// Starts the shared ImageLoader with the library defaults. soptions and coptions both go
		// to the baby show adapter, and coptions draws its images as circles.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// DisplayImageOptions是用于设置图片显示的类
		soptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imageview_bg)
				.showImageOnFail(R.drawable.imageview_bg).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		coptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build(); // 圆形
	}

	/*** 自定义返回键 **/
	@Override
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 通知适配器数据更新
	 */
	public void notifyAdapter() {
		// popChoose comes from the base activity. Only PHOTORESOULT acts, and only when a
		// selection is cached under PhotoSelected_SelectedImages; it then opens
		// SendNewPostActivity with native_file_path set.
		switch (popChoose) {
		// 相册被选中
		case PHOTORESOULT:
			if (getCacheMap().get("PhotoSelected_SelectedImages") != null) {
				Intent intent = new Intent(this, SendNewPostActivity.class);
				intent.putExtra("native_file_path", true);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 点赞
	 */
	private void favor(final int position, String tipickID) {
		// Needs a login. The callback marks the row at position as favoured, sets the count the
		// server returned and redraws. It indexes confinementList, matching the baby show adapter
		// that calls it.
		if (isLogin()) {
			UserInfo info = getUserInfo();
			FavourTopicAction favourtopicaction = new FavourTopicAction(info.getUserID(), info.getLoginToken(), tipickID);
			FavourTopicModule favourtopicmodule = new FavourTopicModule();
			Presistence presistence = new Presistence(GrowthJoyActivity.this, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					FavourTopicModule fm = (FavourTopicModule) module;
					String favorcount = fm.FavourCount;
					confinementList.get(position).setHasFavour("1");
					confinementList.get(position).setFavourCount(favorcount);
					babyshowadapter.notifyDataSetChanged();
				}
			});
			startNoDialogThread(favourtopicaction, favourtopicmodule, presistence);
		} else {
			toLogin();
		}

	}

	/**
	 * 取消点赞
	 */
	private void cancelFavor(final int position, String tipickID) {
		// Mirror of favor: the callback sets the flag to "0" and the count to the answer's
		// favourcount.
		if (isLogin()) {
			UserInfo info = getUserInfo();
			CancelFavourTopicAction cancelaction = new CancelFavourTopicAction(info.getUserID(), info.getLoginToken(),
					tipickID);
			CancelFavourTopicModule cancelmodule = new CancelFavourTopicModule();
			Presistence presistence = new Presistence(GrowthJoyActivity.this, new ReturnResult() {
				@Override
				public void onResult(AbsModule module) {
					CancelFavourTopicModule cm = (CancelFavourTopicModule) module;
					confinementList.get(position).setHasFavour("0");
					confinementList.get(position).setFavourCount(cm.favourcount);
					babyshowadapter.notifyDataSetChanged();
				}
			});
			startNoDialogThread(cancelaction, cancelmodule, presistence);
		} else {
			toLogin();
		}
	}

	/**
	 * The row goes from the list of the tab showing when the answer arrives, at the position the
	 * adapter gave, and that tab's adapter is redrawn if it exists.
	 */
	private void delAticalInPosition(final int position, String tipickID) {
		UserInfo info = getUserInfo();
		DeleteTopicAction dta = new DeleteTopicAction(info.getUserID(), info.getLoginToken(), tipickID);
		DeleteTpicModule dtm = new DeleteTpicModule();
		Presistence p = new Presistence(GrowthJoyActivity.this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				if (TAG.equals("BABYSHOW")) {
					confinementList.remove(position);
					if (babyshowadapter != null) {
						babyshowadapter.notifyDataSetChanged();
					}
				}
				if (TAG.equals("FEELINGEXCHANGE")) {
					feellist.remove(position);
					if (fea != null) {
						fea.notifyDataSetChanged();
					}
				}
			}
		});
		startNoDialogThread(dta, dtm, p);
	}

	// --------------------------------------------------
	// 获取轮播图数据
	private void getFocuses(String ACID) {
		// Without a login the banner request goes out with an empty user id and token, along with
		// the given ACID and today's date. The callback replaces focuseImageList and rebuilds the
		// pager from it.
		String userID = "";
		String loginToken = "";
		if (isLogin()) {
			userID = getUserInfo().getUserID();
			loginToken = getUserInfo().getLoginToken();
		}
		GetArticleListAciton aciton = new GetArticleListAciton(userID, loginToken, "1", ACID,
				IConstants.getYMDCurrentTime());
		GetArticleListModule module = new GetArticleListModule();

		Presistence mPresistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				GetArticleListModule module1 = (GetArticleListModule) module;
				focuseImageList = module1.focuseImageList;
				initViewPager(focuseImageList, headViewPager);

			}
		});
		startNoDialogThread(aciton, module, mPresistence);
	}

	/**
	 * 设置轮播图数据
	 * 
	 * 
	 */
	private void initViewPager(List<FocuseImage> list, MyViewPager viewPager) {
		// An answer without a banner list shows the placeholder, as an empty one does.
		if (list == null) list = new ArrayList<FocuseImage>();
		// Builds one ImageView per pager page: a single placeholder when there are no banners,
		// each banner four times over when there are fewer than four, and one page per banner
		// tagged from 1 otherwise. For example, two banners give eight pages tagged
		// 0,1,0,1,0,1,0,1. size stays the count of distinct banners and sets how many dots are
		// drawn.
		advPics = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int size;
		if (list.size() == 0) {
			size = 1;
			// The placeholder's tag is a FocuseImage with link target type 0, and it gets no
			// handler from setFoucseClick.
			FocuseImage mFocuseImage = new FocuseImage();
			mFocuseImage.setLinkTargetType(0);

			ImageView mImg1 = new ImageView(this);// 初始化imageview
			mImg1.setScaleType(ImageView.ScaleType.FIT_XY);
			mImg1.setLayoutParams(mParams);
			mImg1.setImageResource(R.drawable.img_adv);
			mImg1.setTag(mFocuseImage);
			advPics.add(mImg1);

		} else {

			size = list.size();
			FocuseImage mFocuseImage;
			String mCover;
			ImageView mImg;
			if (list.size() < 4) {
				// 如果少于4个则重复添加4遍
				for (int j = 0; j < 4; j++) {
					for (int i = 0; i < list.size(); i++) {
						mFocuseImage = list.get(i);
						mCover = mFocuseImage.getCover();
						mImg = new ImageView(this);// 初始化imageview
						mImg.setScaleType(ImageView.ScaleType.FIT_XY);
						mImg.setLayoutParams(mParams);
						mImg.setTag(i);
						imageLoader.displayImage(IConstants.imageurl + mCover, mImg, ImageLoaderUtil.options);
						setFoucseClick(mImg, mFocuseImage);
						advPics.add(mImg);
					}
				}
			} else {

				for (int i = 0; i < list.size(); i++) {
					mFocuseImage = list.get(i);
					mCover = mFocuseImage.getCover();

					mImg = new ImageView(this);// 初始化imageview
					mImg.setScaleType(ImageView.ScaleType.FIT_XY);
					mImg.setLayoutParams(mParams);
					mImg.setTag(i + 1);
					imageLoader.displayImage(IConstants.imageurl + mCover, mImg, ImageLoaderUtil.options);
					setFoucseClick(mImg, mFocuseImage);
					advPics.add(mImg);
				}
			}

		}
		initPoints(size);
		viewPager.setmListViews(advPics);
		viewPager.setImageViews(imageViews);
		HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(advPics);
		viewPager.setAdapter(adapter);
		// Starts at size times 300, far from the first page. That start is a multiple of size, so
		// it is 0 modulo size; with two banners it is 600.
		viewPager.setCurrentItem(size * 300);
		viewPager.startLooping();

	}

	/**
	 * 初始化小圆点
	 */
	private void initPoints(int size) {
		// Each call adds size new dots to group. The first dot gets the focus drawable and the
		// rest get the blur one.
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 10, 5);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			group.addView(imageViews[i]);
		}
	}

	@Override
	protected void onDestroy() {

		isVideoUploadFromGrowthJoy = false;
		super.onDestroy();
	}

	/**
	 * Baby show load more: steps pageIndex and asks with myrefreshtime, the last RefreshTime the
	 * server sent. getBabyShowMoreList does not read babyStatus.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		pageIndex++;
		babyStatus = LOADMORE;
		getBabyShowMoreList(userid, "2", myrefreshtime, String.valueOf(pageIndex), String.valueOf(pagesize),
				babysorttype, "DESC");

	}

	/**
	 * Pull-down on baby show: page 1 again, with REFRESH, so the callback refills the list in
	 * place. Unlike the feelings refresh, it keeps myrefreshtime from the last answer instead of
	 * taking the current time.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 1;
		babyStatus = REFRESH;
		getBabyShowList(userid, "2", myrefreshtime, String.valueOf(pageIndex), String.valueOf(pagesize), babysorttype,
				"DESC");
	}
}
