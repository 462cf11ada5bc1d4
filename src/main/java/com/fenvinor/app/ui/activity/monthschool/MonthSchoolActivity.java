/*
 * Runs a two-tab screen: a month-school tab with category-grouped articles under a banner pager,
 * and a check-in tab with a pull-to-refresh topic list under its own banner header. init fires
 * four network requests through Presistence: the article list, two banner lists and the first
 * topic page. Each is answered in a ReturnResult callback that fills the views. The topic list
 * confinementList is the shared state: page loads fill it, the adapter shows it, and the favour,
 * unfavour and delete callbacks edit rows by position and then notify the adapter. dakaStatus and
 * pageindex, set by the two refresh listeners, decide whether a reply replaces, refills or extends
 * that list.
 */
package com.fenvinor.app.ui.activity.monthschool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.BabyShowAndMonthDaKadapter;
import com.fenvinor.app.adapter.HomeViewPagerAdapter;
import com.fenvinor.app.adapter.MonthSchoolAdapter;
import com.fenvinor.app.base.AticalCallBack;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.module.MonthSchool;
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
import com.fenvinor.app.ui.activity.growthjoy.SendNewPostActivity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.fenvinor.app.ui.wiget.MyViewPager;
import com.fenvinor.app.ui.wiget.pullrefreshview.PullToRefreshView;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.SetListViewHeight;
import com.fenvinor.app.utils.UMeng;
import com.fenvinor.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity listens for clicks on both tabs, the banner button and the broadcast link, as well
 * as for header and footer pulls on the check-in list.
 */
public class MonthSchoolActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	TextView tv_school;
	TextView tv_daka;
	/**
	 * Container of the month-school tab; setClickChange shows it or hides it, opposite to
	 * ll_monthdaka.
	 */
	RelativeLayout rl_monthschool;
	/**
	 * Found with the same id as mPullToRefreshView, so this is the same view held as a
	 * LinearLayout for showing and hiding the check-in tab.
	 */
	LinearLayout ll_monthdaka;
	/**
	 * The three load states stored in dakaStatus: a first load replaces confinementList, a header
	 * pull clears and refills it, and a footer pull appends to it.
	 */
	private static int NORMAL = 1;
	private static int REFRESH = 2;
	private static int LOADMOR = 3;
	int dakaStatus = NORMAL;
	/**
	 * Set to the device time in initMonschool, then replaced by the server's RefreshTime after
	 * each first-page topic load, and sent with every later page request.
	 */
	String myrefreshtime = "";
	ListView ll_monthschool;
	MonthSchoolAdapter adapter;
	/**
	 * Stays "-1" when no user is stored at start-up; setDataForListview reloads it from the stored
	 * user once logged in.
	 */
	String userid = "";
	String loginToken = "";

	String sorttype = "2";
	String dakasorttypy = "1"; // 最新发表最新打卡排序方式
	PullToRefreshView mPullToRefreshView;
	/**
	 * Topic rows shared by the adapter and by the favour, unfavour and delete callbacks, which
	 * address rows by position.
	 */
	List<Aticale> confinementList;
	List<Aticale> moreList;
	/**
	 * One-based page of the topic list; the footer pull raises it before requesting and the reply
	 * lowers it again when nothing comes back.
	 */
	int pageindex = 1;
	/**
	 * Rows asked for per page; a reply shorter than this on a page after the first counts as the
	 * last page.
	 */
	final int pagesize = 20;
	BabyShowAndMonthDaKadapter babyshowadapter = null;
	MyViewPager headViewPager;
	LinearLayout group;
	View headView;
	ListView listview_daka;
	List<FocuseImage> focuseImageList;
	List<FocuseImage> babyFocuseImageList;
	int index;
	int lastIndex;
	MyViewPager schoolViewPager;
	List<View> schoolAdv;
	ImageView[] dakdaimageViews;
	ImageView[] monschoolImageViews;
	LinearLayout monGroup;
	List<View> monAdv;
	ImageLoader imageLoader;
	DisplayImageOptions coptions;
	DisplayImageOptions soptions;
	TextView showBabyTv;
	TextView rencetBroadCastTv;

	/**
	 * True while the school tab is shown and false on the check-in tab, so onPause ends the
	 * analytics page that is open.
	 */
	boolean UMengtag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flag from the base activity, raised for this activity's lifetime and cleared in
		// onDestroy.
		isVideoUploadFromMonthSchool = true;
		setContentView(R.layout.activity_monthschool);
		init();
	}

	private void init() {
		
		// The order below matters: the image loader and options must exist before any callback
		// builds list rows or banners. initMonschool sets userid, loginToken and myrefreshtime
		// before the requests use them, and initDaKa creates confinementList and
		// mPullToRefreshView, which the topic callbacks touch.
		UMeng.umeng_begintime = DateUtile.getCurrentSystemTime();
		UMeng.OnPageStart(IConstants.MONTHSCHOOL);
		initImageLoader();
		initMonschool();
		initDaKa();
		// The two banner requests use ACID "7" for the school pager and "8" for the check-in
		// header pager.
		getMonschoolFocuses("7");
		getDakaFocuses("8");
		// The id list "1|2|3" matches the three categories that setDataForMonthList sorts articles
		// into.
		getArticleList(userid, loginToken, pageindex + "", "1|2|3", myrefreshtime);
		getBabyShowList(userid, "1", myrefreshtime, String.valueOf(pageindex), String.valueOf(pagesize), dakasorttypy,
				"DESC");
		// A caller can open the screen on the check-in tab; the arguments are the same as those
		// used for a click on that tab.
		if (getIntent().getBooleanExtra(IConstants.SWITCH_TO_DAKA, false)) {
			setClickChange(View.GONE, View.VISIBLE, R.drawable.circle_leftwhite, R.drawable.circle_rightred,
					getResources().getColor(R.color.orange), getResources().getColor(R.color.white));
		}

	}

	@Override
	protected void onResume() {
		// Runs before the topic check so that a finished album pick opens the post screen first.
		notifyAdapter();
		// A REFRESH_TOPIC key in the cache map puts the base activity's aticale at the top of the
		// topic list once. The key is removed afterwards so that later resumes do not insert it
		// again.
		if (getCacheMap().containsKey(IConstants.REFRESH_TOPIC)) {
			confinementList.add(0, aticale);
			if (babyshowadapter != null) babyshowadapter.notifyDataSetChanged();
			mPullToRefreshView.onHeaderRefreshComplete(IConstants.getCurrentTime());
			getCacheMap().remove(IConstants.REFRESH_TOPIC);
		}

		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (UMengtag) {
			
			UMeng.OnPageEnd(IConstants.MONTHSCHOOL);
		}else {
			
			UMeng.OnPageEnd(IConstants.MONTHDAKA);
		}
		
	}

	/**
	 * Binds the tab views and the school list, then reads the stored user for the requests that
	 * init sends next.
	 */
	private void initMonschool() {
		rl_monthschool = (RelativeLayout) findViewById(R.id.layout_include_monthschool);
		ll_monthdaka = (LinearLayout) findViewById(R.id.main_pull_refresh_view);
		tv_school = (TextView) findViewById(R.id.textview_monthschoolactivity_school);
		tv_daka = (TextView) findViewById(R.id.textview_monthschoolactivity_daka);
		ll_monthschool = (ListView) findViewById(R.id.ll_monthschool);
		rencetBroadCastTv = (TextView) findViewById(R.id.tv_recent_broadcast);
		rencetBroadCastTv.setOnClickListener(this);
		tv_school.setOnClickListener(this);
		tv_daka.setOnClickListener(this);
		myrefreshtime = DateUtile.getCurrentSystemTime();

		if (getUserInfo() != null) {
			userid = getUserInfo().getUserID();
			loginToken = getUserInfo().getLoginToken();
		} else {
			userid = "-1";

		}

		schoolViewPager = (MyViewPager) findViewById(R.id.viewpager_monSchool);
		monGroup = (LinearLayout) findViewById(R.id.monschool_group);

	}

	/**
	 * Creates the empty topic list and inflates the header holding the check-in banner pager and
	 * the show-baby button. The header is not attached to the list until the first topic reply
	 * builds the adapter.
	 */
	private void initDaKa() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview_daka = (ListView) findViewById(R.id.listview);
		confinementList = new ArrayList<Aticale>();
		headView = LayoutInflater.from(this).inflate(R.layout.head_view, null);
		headViewPager = (MyViewPager) headView.findViewById(R.id.viewPager);
		group = (LinearLayout) headView.findViewById(R.id.group);
		showBabyTv = (TextView) headView.findViewById(R.id.tv_show_baby);
		showBabyTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The school tab shows the broadcast link and starts timing the school analytics page.
		case R.id.textview_monthschoolactivity_school:
			rencetBroadCastTv.setVisibility(View.VISIBLE);
			setClickChange(View.VISIBLE, View.GONE, R.drawable.circle_leftred, R.drawable.circle_rightwhite,
					getResources().getColor(R.color.white), getResources().getColor(R.color.orange));
			UMengtag = true;
			UMeng.OnPageStart(IConstants.MONTHSCHOOL);
			break;
		// The check-in tab hides the broadcast link with INVISIBLE, so it keeps its space.
		// Clearing UMengtag makes onPause end the check-in page instead.
		case R.id.textview_monthschoolactivity_daka:
			
			UMeng.OnPageStart(IConstants.MONTHDAKA);
			rencetBroadCastTv.setVisibility(View.INVISIBLE);
			setClickChange(View.GONE, View.VISIBLE, R.drawable.circle_leftwhite, R.drawable.circle_rightred,
					getResources().getColor(R.color.orange), getResources().getColor(R.color.white));
			UMengtag = false;
			break;
		case R.id.tv_show_baby:
			// The category id read by the base activity's upload popup; "1" is also the category
			// sent in every topic list request here.
			CatigreID = "1";
			// 再次进来时要清空一下缓存
			getCacheMap().remove("PhotoSelected_SelectedImages");
			setPop(true);
			uploadPopWindow.showAtLocation(ll_monthschool, Gravity.BOTTOM, 0, 0);
			UMeng.CustomEvent(MonthSchoolActivity.this, IConstants.SHOWMOTHER_FROMMONTH);
			break;
		// Only a logged-in user reaches the broadcast screen; the others are sent to log in.
		case R.id.tv_recent_broadcast:
			if (isLogin()) {
				Intent intent = new Intent(this, RecentBroadCastActivity.class);
				startActivity(intent);
				break;
			}else {
				
				toLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the school articles; the reply dismisses the progress dialog and rebuilds the category
	 * list only when it carries an article list.
	 */
	private void getArticleList(String userid, String logintoken, String pageindex, String acidlist, String refreshtime) {

		GetArticleListAciton getArticleListAciton = new GetArticleListAciton(userid, logintoken, pageindex, acidlist,
				refreshtime);
		GetArticleListModule getarticlemodule = new GetArticleListModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				pdDismiss();
				GetArticleListModule mymodule = (GetArticleListModule) module;
				List<FocuseImage> list = mymodule.focuseImageList;
				if (list != null) {
					setDataForMonthList(list);

				}

			}
		});
		startThread(getArticleListAciton, getarticlemodule, presistence);
	}

	// 按分类分组后设置月子学堂列表
	private void setDataForMonthList(List<FocuseImage> list) {
		List<MonthSchool> monthSchools = new ArrayList<MonthSchool>();
		MonthSchool babynursingMonthSchool = new MonthSchool();
		MonthSchool mothernursingMonthSchool = new MonthSchool();
		MonthSchool breastfeedingMonthSchool = new MonthSchool();
		babynursingMonthSchool.setType("2");
		mothernursingMonthSchool.setType("3");
		breastfeedingMonthSchool.setType("4");
		List<FocuseImage> breastfeedingList = new ArrayList<FocuseImage>();
		List<FocuseImage> mothernursingList = new ArrayList<FocuseImage>();
		List<FocuseImage> babynursingList = new ArrayList<FocuseImage>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getACID().equals("1")) {
				breastfeedingList.add(list.get(i));
			}
			if (list.get(i).getACID().equals("2")) {
				mothernursingList.add(list.get(i));

			}
			if (list.get(i).getACID().equals("3")) {
				babynursingList.add(list.get(i));

			}
		}
		babynursingMonthSchool.setFocuseImageList(babynursingList);
		breastfeedingMonthSchool.setFocuseImageList(breastfeedingList);
		mothernursingMonthSchool.setFocuseImageList(mothernursingList);
		monthSchools.add(breastfeedingMonthSchool);
		monthSchools.add(mothernursingMonthSchool);
		monthSchools.add(babynursingMonthSchool);
		adapter = new MonthSchoolAdapter(monthSchools, this, imageLoader, soptions);
		ll_monthschool.setAdapter(adapter);
		// Sizes the list view from the heights of its rows after the adapter is set.
		SetListViewHeight.setListViewHeightBasedOnChildren(ll_monthschool);

	}

	/**
	 * 请求打卡话题列表，首次加载或下拉刷新
	 */

	private void getBabyShowList(String userid, String categoryid, String refreshtime, String pageindex,
			String pagesize, String sortby, String sortmode) {

		// Serves both the first load and the header refresh; dakaStatus, set before the call,
		// chooses how the reply is merged.
		GrowthJoyBabyshowGetTopicListAction BabyshowListAction = new GrowthJoyBabyshowGetTopicListAction(userid,
				categoryid, refreshtime, pageindex, pagesize, sortby, sortmode);
		GrowthJoyBabyshowGetTopicListModule babyshowListModule = new GrowthJoyBabyshowGetTopicListModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {

				// A reply with a null status is treated as failed: only the header spinner is
				// stopped, and the list and refresh time stay unchanged.
				if (module.status == null) {
					mPullToRefreshView.onHeaderRefreshComplete("更新于" + IConstants.getCurrentTime());

				} else {

					pdDismiss();
					GrowthJoyBabyshowGetTopicListModule babyshowListModule = (GrowthJoyBabyshowGetTopicListModule) module;

					// On the first load the reply's list object becomes confinementList itself. On
					// a refresh the rows are copied into the existing object, so an adapter that
					// already holds it sees the new rows.
					if (dakaStatus == NORMAL) {
						confinementList = babyshowListModule.list;
					} else if (dakaStatus == REFRESH) {
						confinementList.clear();
						moreList = babyshowListModule.list;
						for (int i = 0; i < moreList.size(); i++) {
							confinementList.add(moreList.get(i));
						}

					}
					myrefreshtime = babyshowListModule.RefreshTime;
					// An empty result only shows a toast and never reaches setDataForListview, so
					// the adapter and header stay unbuilt until a later load has rows.
					if (confinementList.size() == 0) {
						toast(getString(R.string.confinement_no_data));
					} else {

						setDataForListview(confinementList);
					}

					onLoad();
				}

			}
		}, true);
		startNoDialogThread(BabyshowListAction, babyshowListModule, presistence);

	}

	/**
	 * 上拉显示更多数据
	 */

	private void getBabyShowMoreList(String userid, String categoryid, String refreshtime, String index,
			String pagesize, String sortby, String sortmode) {
		GrowthJoyBabyshowGetTopicListAction BabyshowListAction = new GrowthJoyBabyshowGetTopicListAction(userid,
				categoryid, refreshtime, index, pagesize, sortby, sortmode);
		GrowthJoyBabyshowGetTopicListModule babyshowListModule = new GrowthJoyBabyshowGetTopicListModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				pdDismiss();
				// On a failed reply or an empty page pageindex is lowered again, so the next pull
				// asks for the same page. For example, an empty page 3 leaves pageindex at 2.
				if (module.status == null) {
					pageindex--;
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					moreList = ((GrowthJoyBabyshowGetTopicListModule) module).list;
					if (moreList.size() == 0) {
						pageindex--;
						toast(getString(R.string.no_more));
						mPullToRefreshView.onFooterRefreshComplete();
					} else {

						for (int i = 0; i < moreList.size(); i++) {
							confinementList.add(moreList.get(i));
						}
						if (babyshowadapter != null) babyshowadapter.notifyDataSetChanged();
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}
			}
		}, true);
		startNoDialogThread(BabyshowListAction, babyshowListModule, presistence);

	}

	/**
	 * Builds the topic adapter on the first load, or whenever none exists yet, and wires its row
	 * callbacks to favour, cancelFavor and a delete dialog. On a refresh it only notifies the
	 * existing adapter.
	 */
	private void setDataForListview(List<Aticale> list) {
		// A first page shorter than pagesize gives no last-page toast, because pageindex is 1.
		if (list.size() < pagesize && pageindex != 1) {
			toast("最后一页");
		}
		if (isLogin()) {
			userid = getUserInfo().getUserID();
		}

		if (dakaStatus == NORMAL || babyshowadapter == null) {
			babyshowadapter = new BabyShowAndMonthDaKadapter(this, list, imageLoader, coptions, soptions, userid, "1",
					new AticalCallBack() {

						@Override
						public void favorTopic(int position, String topicID) {
							favor(position, topicID);

						}

						@Override
						public void cancelFavorTopic(int position, String topicID) {
							cancelFavor(position, topicID);

						}

						@Override
						public void delAtical(final int position,final String topicID) {

							// The dialog gets the same confinementList and position; confirming it
							// sends the delete request for that row.
							Utils.deleteDialog(MonthSchoolActivity.this, confinementList, position, topicID,
									new Utils.DelAtical() {

										@Override
										public void delAticalFromDlg() {
											
											delAticalInPosition(position,topicID);
											
										}

									});

						}
					});
			// The header view is added only on the path that creates the adapter (the first load,
			// or the first refresh with rows after an empty one). A refresh only notifies the
			// existing adapter, so the header is not added twice.
			listview_daka.addHeaderView(headView);
			listview_daka.setAdapter(babyshowadapter);
			mPullToRefreshView.onHeaderRefreshComplete("更新于" + IConstants.getCurrentTime());

		} else if (dakaStatus == REFRESH) {

			babyshowadapter.notifyDataSetChanged();
			mPullToRefreshView.onHeaderRefreshComplete("更新于" + IConstants.getCurrentTime());
		}

	}

	/**
	 * The first value of each pair applies to the school tab and the second to the check-in tab:
	 * visibility, tab background and text colour.
	 */
	private void setClickChange(int isvisible1, int isvisible2, int background1, int background2, int color1,
			int color2) {
		rl_monthschool.setVisibility(isvisible1);
		ll_monthdaka.setVisibility(isvisible2);

		tv_school.setBackgroundResource(background1);
		tv_daka.setBackgroundResource(background2);

		tv_school.setTextColor(color1);
		tv_daka.setTextColor(color2);

	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	private void onLoad() {
	}

	private void initImageLoader() {
		// 初始化图片缓存库
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		soptions = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		coptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public void notifyAdapter() {
		// An album pick with a stored image selection opens the post screen, flagged to read local
		// file paths.
		switch (popChoose) {
		case PHOTORESOULT:
			if (getCacheMap().get("PhotoSelected_SelectedImages") != null) {
				Intent intent = new Intent(this, SendNewPostActivity.class);
				intent.putExtra("native_file_path", true);
				startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Needs a login; the reply marks the row at position as favoured and takes the count from the
	 * server before redrawing.
	 */
	private void favor(final int position, String tipickID) {
		// 关注
		if (isLogin()) {
			UserInfo info = getUserInfo();
			FavourTopicAction favourtopicaction = new FavourTopicAction(info.getUserID(), info.getLoginToken(),
					tipickID);
			FavourTopicModule favourtopicmodule = new FavourTopicModule();
			Presistence presistence = new Presistence(this, new ReturnResult() {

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
	 * The reverse of favor: the reply clears the row's favoured mark and stores the server's new
	 * count.
	 */
	private void cancelFavor(final int position, String tipickID) {
		if (isLogin()) {
			UserInfo info = getUserInfo();
			CancelFavourTopicAction cancelaction = new CancelFavourTopicAction(info.getUserID(), info.getLoginToken(),
					tipickID);
			CancelFavourTopicModule cancelmodule = new CancelFavourTopicModule();
			Presistence presistence = new Presistence(this, new ReturnResult() {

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
	 * Once the server answers, the row at position is changed, its favour count is lowered by one
	 * and the row is removed from confinementList. The adapter is then redrawn.
	 */
	private void delAticalInPosition(final int position, String topickID) {
		UserInfo info = getUserInfo();
		DeleteTopicAction dta = new DeleteTopicAction(info.getUserID(), info.getLoginToken(), topickID);
		DeleteTpicModule dtm = new DeleteTpicModule();
		Presistence p = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				confinementList.get(position).setHasFavour("0");
				int count = Integer.valueOf(confinementList.get(position).getFavourCount());
				confinementList.get(position).setFavourCount(count - 1 + "");
				confinementList.remove(position);
				babyshowadapter.notifyDataSetChanged();
			}
		});

		startNoDialogThread(dta, dtm, p);

	}

	/**
	 * Banner request for the check-in header pager. It is sent without a user when nobody is
	 * logged in, and it is dated with today's date rather than myrefreshtime.
	 */
	private void getDakaFocuses(String ACID) {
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
				// Both banner replies write focuseImageList, so it holds whichever reply came
				// last; the pager is built from the reply's own list.
				focuseImageList = module1.focuseImageList;
				initViewPager(focuseImageList, headViewPager, group, true);
			}
		});
		startNoDialogThread(aciton, module, mPresistence);

	}

	/**
	 * Same request as getDakaFocuses, but its reply fills the school pager and dot group.
	 */
	private void getMonschoolFocuses(String ACID) {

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
				initViewPager(focuseImageList, schoolViewPager, monGroup, false);
			}
		});
		startNoDialogThread(aciton, module, mPresistence);

	}

	/**
	 * The two branches do the same work on separate fields: the check-in branch uses schoolAdv and
	 * dakdaimageViews, and the school branch uses monAdv and monschoolImageViews.
	 */
	private void initViewPager(List<FocuseImage> list, MyViewPager viewPager, LinearLayout group, boolean isDaka) {
		// An answer without a banner list shows the placeholder, as an empty one does.
		if (list == null) list = new ArrayList<FocuseImage>();

		if (isDaka) {
			schoolAdv = new ArrayList<View>();
			int size;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			FocuseImage focuseImage;
			// With no banners a single placeholder image is shown. Its tag is a FocuseImage with
			// link target type 0, so the pager gets one view and one dot.
			if (list.size() == 0) {
				size = 1;
				focuseImage = new FocuseImage();
				focuseImage.setLinkTargetType(0);
				ImageView img1 = new ImageView(this);
				img1.setScaleType(ImageView.ScaleType.FIT_XY);
				img1.setLayoutParams(lp);
				img1.setImageResource(R.drawable.img_adv);
				img1.setTag(focuseImage);
				schoolAdv.add(img1);

			} else {
				size = list.size();
				// Fewer than four banners are each repeated four times, so 2 banners give 8 pages
				// while size, and with it the dot count, stays 2. Each view's tag is its index in
				// the list, not its page number.
				if (list.size() < 4) {
					for (int j = 0; j < 4; j++) {
						for (int i = 0; i < list.size(); i++) {
							focuseImage = list.get(i);
							String cover = focuseImage.getCover();
							ImageView img = new ImageView(this);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setLayoutParams(lp);
							img.setTag(i);
							imageLoader.displayImage(IConstants.imageurl + cover, img, ImageLoaderUtil.options);
							setFoucseClick(img, focuseImage);
							schoolAdv.add(img);
						}
					}
				} else {

					for (int i = 0; i < list.size(); i++) {
						focuseImage = list.get(i);
						String cover = focuseImage.getCover();
						ImageView img = new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setLayoutParams(lp);
						img.setTag(i);
						imageLoader.displayImage(IConstants.imageurl + cover, img, ImageLoaderUtil.options);
						setFoucseClick(img, focuseImage);
						schoolAdv.add(img);
					}
				}
			}
			// 创建指示点
			initPoints(size, group, isDaka);

			viewPager.setmListViews(schoolAdv);
			viewPager.setImageViews(dakdaimageViews);

			HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(schoolAdv);
			viewPager.setAdapter(adapter);
			// Starts on page size times 300, a multiple of size: 3 banners give page 900.
			viewPager.setCurrentItem(size * 300);
			viewPager.startLooping();
		} else {
			monAdv = new ArrayList<View>();
			int size;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			FocuseImage focuseImage;
			if (list.size() == 0) {
				size = 1;
				focuseImage = new FocuseImage();
				focuseImage.setLinkTargetType(0);
				ImageView img1 = new ImageView(this);
				img1.setScaleType(ImageView.ScaleType.FIT_XY);
				img1.setLayoutParams(lp);
				img1.setImageResource(R.drawable.img_adv);
				img1.setTag(focuseImage);
				monAdv.add(img1);

			} else {
				size = list.size();
				// Same fill rule as the check-in branch: fewer than four banners are repeated four
				// times, while size still counts the distinct banners.
				if (list.size() < 4) {
					for (int j = 0; j < 4; j++) {
						for (int i = 0; i < list.size(); i++) {
							focuseImage = list.get(i);
							String cover = focuseImage.getCover();
							ImageView img = new ImageView(this);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setLayoutParams(lp);
							img.setTag(i);
							imageLoader.displayImage(IConstants.imageurl + cover, img, ImageLoaderUtil.options);
							setFoucseClick(img, focuseImage);
							monAdv.add(img);
						}
					}
				} else {

					for (int i = 0; i < list.size(); i++) {
						focuseImage = list.get(i);
						String cover = focuseImage.getCover();
						ImageView img = new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setLayoutParams(lp);
						img.setTag(i);
						imageLoader.displayImage(IConstants.imageurl + cover, img, ImageLoaderUtil.options);
						setFoucseClick(img, focuseImage);
						monAdv.add(img);
					}
				}
			}
			// 创建指示点
			initPoints(size, group, isDaka);

			viewPager.setmListViews(monAdv);
			viewPager.setImageViews(monschoolImageViews);

			HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(monAdv);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(size * 300);
			viewPager.startLooping();

		}

	}

	/**
	 * Makes one dot per banner, highlights the first and appends them to group. The array is kept
	 * so the pager can move the highlight.
	 */
	private void initPoints(int size, LinearLayout group, boolean isDaka) {
		if (isDaka) {

			dakdaimageViews = new ImageView[size];
			for (int i = 0; i < size; i++) {

				// 创建一个宽高均为20 的显示各个图片点的imageView对象
				ImageView imageView = new ImageView(this);

				// 设置布局管理器
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));

				// The 20 by 20 params set above are replaced below by wrap-content params with
				// 10-pixel margins, so only the padding and margins shape the dot.
				imageView.setPadding(5, 5, 10, 5);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(params);
				dakdaimageViews[i] = imageView;

				if (i == 0) { // 初始化第一个要显示要焦点图片
					dakdaimageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					dakdaimageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}

				group.addView(dakdaimageViews[i]);
			}
		} else {

			// School-tab copy of the dot building above, stored in monschoolImageViews for the
			// school pager.
			monschoolImageViews = new ImageView[size];
			for (int i = 0; i < size; i++) {

				// 创建一个宽高均为20 的显示各个图片点的imageView对象
				ImageView imageView = new ImageView(this);

				// 设置布局管理器
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));

				imageView.setPadding(5, 5, 10, 5);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(params);
				monschoolImageViews[i] = imageView;

				if (i == 0) { // 初始化第一个要显示要焦点图片
					monschoolImageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					monschoolImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}

				group.addView(monschoolImageViews[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		isVideoUploadFromMonthSchool = false;
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number goes up before the request; getBabyShowMoreList lowers it again when the
		// reply fails or is empty.
		pageindex += 1;
		dakaStatus = LOADMOR;
		Log.i("hz", "pageindex:" + pageindex);
		getBabyShowMoreList(userid, "1", myrefreshtime, String.valueOf(pageindex),
				String.valueOf(pagesize), dakasorttypy, "DESC");
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 1 in REFRESH mode, so the reply clears confinementList and refills it
		// in place. Rows from later pages are dropped.
		pageindex = 1;
		dakaStatus = REFRESH;
		getBabyShowList(userid, "1", myrefreshtime, pageindex + "", String.valueOf(pagesize), dakasorttypy, "DESC");
		
	}
}
