/*
 * Shows a pull-to-refresh, paged list of articles for one of three categories chosen by the
 * "position" extra, recording page start and end with UMeng. Each request goes through
 * GetArticleListAciton and Presistence, and a non-empty answer is paired two items per row and
 * appended to mydatalist, the list the adapter holds. Refresh clears the rows and reloads page 1
 * with a new refresh time; load more asks for the next page with the same refresh time.
 */
package com.fenvinor.app.ui.activity.monthschool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.MonthSchooleMoreAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseGroup;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListAciton;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListModule;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.UMeng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MonthSchoolMoreActivity extends BaseActivity implements XListView.IXListViewListener {
	XListView listview;
	ImageLoader imageLoader;
	DisplayImageOptions soptions;
	DisplayImageOptions coptions;
	/**
	 * Both stay empty strings when there is no stored user, and requests are still sent with them.
	 */
	String userid = "";
	String logintoken = "";
	/** 刷新的时间 **/
	String myrefreshtime = "";
	/** 降序排序 即最新的在前面 **/
	String sorttype = "2";
	/** 页码 **/
	int pageindex = 1;
	/** 每页个数 **/
	final int pagesize = 15;

	GetArticleListModule getarticlemodule;
	/**
	 * Category id sent with each request; onPause uses it to end the matching UMeng page.
	 */
	String acid = "1";
	MonthSchooleMoreAdapter adapter;
	/**
	 * The adapter holds this same list, so rows are added and cleared in place and
	 * notifyDataSetChanged shows the change.
	 */
	List<FocuseGroup> mydatalist = new ArrayList<FocuseGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthschoolmoreactivity);
		init();
		initImageLoader();
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// Without the extra position defaults to 1, which selects acid "2" and the mother-nursing
		// title.
		final int position = getIntent().getIntExtra("position", 1);
		TextView title = (TextView) findViewById(R.id.monthschool_more_title);
		listview = (XListView) findViewById(R.id.ll_monthschool_more);
		myrefreshtime = DateUtile.getCurrentSystemTime();
		if (position == 0) {
			acid = "1";
			title.setText(getResources().getString(R.string.breastfeeding));
			UMeng.OnPageStart(IConstants.BREASTFEEDING);
		} else if (position == 1) {
			acid = "2";
			title.setText(getResources().getString(R.string.mothernursing));
			UMeng.OnPageStart(IConstants.MOTHERNURSING);
		} else if (position == 2) {
			acid = "3";
			title.setText(getResources().getString(R.string.babynursing));
			UMeng.OnPageStart(IConstants.BABYNURSING);
		}
		// 获取用户信息
		if (getUserInfo() != null) {
			userid = getUserInfo().getUserID();
			logintoken = getUserInfo().getLoginToken();
		}
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);// 启动上加载功能
		// The first request asks for page 1 with the refresh time taken just above.
		getArticleList(userid, logintoken, "" + pageindex, acid, myrefreshtime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (acid != null && acid.equals("1")) {
			UMeng.OnPageEnd(IConstants.BREASTFEEDING);
		}
		if (acid != null && acid.equals("2")) {
			UMeng.OnPageEnd(IConstants.MOTHERNURSING);
		}
		if (acid != null && acid.equals("3")) {
			UMeng.OnPageEnd(IConstants.BABYNURSING);
		}
	}

	/**
	 * 获取新闻列表
	 * 
	 * @param userid
	 * @param logintoken
	 * @param pageindex
	 * @param acidlist
	 * @param refreshtime
	 */
	private void getArticleList(String userid, String logintoken, String pageindex, String acidlist, String refreshtime) {
		GetArticleListAciton getArticleListAciton = new GetArticleListAciton(userid, logintoken, pageindex, acidlist, refreshtime);
		getarticlemodule = new GetArticleListModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {

			@Override
			public void onResult(AbsModule module) {
				pdDismiss();
				GetArticleListModule mymodule = (GetArticleListModule) module;
				List<FocuseImage> list = mymodule.focuseImageList;
				// An empty page, or an answer without a list, changes nothing; the list and adapter stay.
				if (list != null && list.size() > 0) {
					// 设置数据
					setDataForListview(produceGroups(list));
				}

			}

		});
		startThread(getArticleListAciton, getarticlemodule, presistence);
	}

	/**
	 * 设置加载到listview
	 * 
	 * @param groups
	 */
	private void setDataForListview(List<FocuseGroup> groups) {
		// The first non-empty page builds the adapter; later pages are appended and the adapter
		// notified. After onRefresh empties the list, the next page builds a new adapter.
		if (mydatalist.size() == 0) {
			for (int i = 0; i < groups.size(); i++) {
				mydatalist.add(groups.get(i));
			}
			adapter = new MonthSchooleMoreAdapter(mydatalist, MonthSchoolMoreActivity.this, imageLoader, soptions);
			listview.setAdapter(adapter);
		} else {
			for (int i = 0; i < groups.size(); i++) {
				mydatalist.add(groups.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 每二个生成一个对象
	 * 
	 * @param list
	 * @return
	 */
	private List<FocuseGroup> produceGroups(List<FocuseImage> list) {
		// Items pair up two per row, e.g. five items give rows [0,1], [2,3], [4], the last with no
		// second image. For odd i the row at i / 2 was added at i - 1.
		List<FocuseGroup> groups = new ArrayList<FocuseGroup>();
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {
				FocuseGroup group = new FocuseGroup();
				group.setFocuseImage1(list.get(i));
				groups.add(group);
			}
			if (i % 2 == 1) {
				groups.get(i / 2).setFocuseImage2(list.get(i));
			}
		}
		return groups;

	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// List pictures reset before loading, are cached on disk, scaled exactly and decoded as
		// RGB_565.
		soptions = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				/**控制图片的缓存策略 磁盘  **/
				.cacheOnDisc()
				/**控制类似scaleType,一般为EXACTLY  **/
				.imageScaleType(ImageScaleType.EXACTLY)
				/**图片解码的参数，一般为RGB_565 **/
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Round pictures fall back to the head drawable for empty or failed URIs and are cached in
		// memory and on disk.
		coptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		// 清空数据源，重新设置适配器，需要修改底层
		if (mydatalist != null) {
			// Clearing and notifying empties the screen at once, before the new first page
			// arrives.
			mydatalist.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		myrefreshtime = DateUtile.getCurrentSystemTime();
		pageindex = 1;
		// pageindex goes back to 1 so a later load more asks for page 2.
		getArticleList(userid, logintoken, "1", acid, myrefreshtime);
		// onLoad runs as soon as the request starts, not when its answer comes, so the header
		// stops right away.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page number rises even when a page comes back empty, e.g. after an empty page 3 the
		// next pull asks for page 4.
		pageindex++;
		getArticleList(userid, logintoken, "" + pageindex, acid, myrefreshtime);
		onLoad();

	}

	// 加载完成open时调用
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Both callers run getArticleList first, which assigns getarticlemodule, so the refresh
		// time is set on each call.
		if (getarticlemodule != null) {
			listview.setRefreshTime(DateUtile.getCurrentSystemTime());
		}
	}

}
