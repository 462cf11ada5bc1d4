/*
 * Shows one guidance page in a WebView, picking its URL from string-array resources by the
 * intent's flag and index or, in postpartum mode, by the day count since the baby's birth date.
 * onCreate fills the URL arrays, binds the views and configures the WebView, then initShowView
 * chooses the page, so it must run last. loadUlrOrDonwLoad opens a local HTML copy under outPath
 * when one exists, and otherwise hands the shared downUrl field to DownLoaderTask. In postpartum
 * mode the title toggles a grid of days whose adapter calls back getCurrentDay, and isVisible
 * tracks that grid so that Back hides it before closing.
 */
package com.fenvinor.app.ui.activity.todayknowlege;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.TodayKnowledgeAdapter;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

public class TodayKnowledgeActivity extends FragmentActivity implements View.OnClickListener,
		TodayKnowledgeAdapter.IDateCallListener {
	private WebView webview;
	private TextView tvTitle;
	private TextView tvTitleButtomInfo;
	private TextView tvNoArrowTitle;
	private TextView btnPremature9;
	private GridView gridview;
	private FrameLayout gridviewLayout;
	/**
	 * Values 0, 1, 3 and 4 pick an indexed URL array and 2 picks postpartum mode; the default of
	 * -1 matches no branch, so nothing is loaded.
	 */
	public static final String KEY_INTENT_FLAG = "flag"; // 判断是从那个listView进入
	/**
	 * Index into the array chosen by the flag, read with a default of 0.
	 */
	public static final String KEY_INTENT_PRENATAL_INDEX = "prenatalIndex";
	public static final String KEY_INTENT_ACTION_TITLE = "actionTitle";

	/**
	 * These arrays stay empty until initResUrls replaces them, so any lookup before onCreate's
	 * first step would fail.
	 */
	private String[] eutociaUrls = {}; // 正常分娩
	private String[] cesareanUrls = {}; // 剖腹产
	private String[] dayUrls = {}; // 产后第几天
	private String[] prematureUrls = {}; // 早产
	private String[] prenatalUrls = {}; // 怀孕周期
	private String[] childrearing = {}; // 宝宝养育

	private String[] babyguide = {}; // 宝宝指导

	/**
	 * Written by initShowView or eutociaOrcesarean before each load; doDownLoadWork reads this
	 * field, not the parameter of loadUlrOrDonwLoad.
	 */
	private String downUrl; // 下载地址
	private ProgressBar mProgressBar;
	/**
	 * True while the day grid is meant to be open; onBackPressed and the title click read it.
	 */
	boolean isVisible = false; // 判断是否显示gridView

	/**
	 * The same directory that loadUlrOrDonwLoad checks for an already unpacked page.
	 */
	public static final String outPath = IConstants.SDPATH
			+ IConstants.TODAY_KNOWLEDGE_PATH; // 下载输出路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_today_knowledge);
		initResUrls();
		initView();
		initWebView();
		// initSettings reads webview, so it has to run after initWebView has bound it.
		initSettings();
		initShowView();
	}

	private void initShowView() {
		// Falls back to the stored profile; if both are null, no branch runs, even for the flags
		// that never use the birth date.
		UserInfo userInfo = SharePrefenceUtil.getUserInfo(this); // 用户信息
		if (userInfo == null) {
			userInfo = SharePrefenceUtil.getProfile(this); // 用户资料
		}
		if (userInfo != null) {
			String birthdatDate = userInfo.getBabyBirthDate();
			// 获取传过来的intent值
			Intent intent = getIntent();
			if (intent != null) {
				// Default layout for the indexed flags: a plain title with no arrow and no grid;
				// flag 2 reverses it.
				tvTitle.setVisibility(View.GONE);
				tvNoArrowTitle.setVisibility(View.VISIBLE);
				gridviewLayout.setVisibility(View.GONE);

				int flag = intent.getIntExtra(KEY_INTENT_FLAG, -1);
				if (flag == 0) {
					// 怀孕周期指导
					int prenatalId = intent.getIntExtra(
							KEY_INTENT_PRENATAL_INDEX, 0);

					String actionTitle = intent
							.getStringExtra(KEY_INTENT_ACTION_TITLE);
					tvNoArrowTitle.setText(actionTitle);

					downUrl = prenatalUrls[prenatalId];
					loadUlrOrDonwLoad(downUrl);
				} else if (1 == flag) {
					// 我的孕期-早产准备
					int prenatalId = intent.getIntExtra(
							KEY_INTENT_PRENATAL_INDEX, 0);
					String actionTitle = intent
							.getStringExtra(KEY_INTENT_ACTION_TITLE);
					tvNoArrowTitle.setText(actionTitle);

					downUrl = prematureUrls[prenatalId];
					loadUlrOrDonwLoad(downUrl);
				} else if (2 == flag) {
					// 产后指导-产后第几天
					try {
						tvTitle.setVisibility(View.VISIBLE);
						tvNoArrowTitle.setVisibility(View.GONE);
						gridviewLayout.setVisibility(View.VISIBLE);

						// Whole days from the birth date to today: two days after birth gives 2,
						// shown as "第3天" and passed on as day 3; before birth it gives -1, so
						// getCurrentDay(0) loads nothing.
						int yes_day = getPostpartumDay(birthdatDate,
								DateUtile.getCurrentSystemDate());
						if (yes_day >= 0) {
							tvTitleButtomInfo.setText("第" + (yes_day + 1) + "天");
						} else {
							tvTitleButtomInfo.setText("未出生");
						}

						getCurrentDay(yes_day + 1);
						// The adapter receives the same 1-based day count as getCurrentDay.
						gridview.setAdapter(new TodayKnowledgeAdapter(this,
								yes_day + 1));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} else if (3 == flag) {
					// 产前指导-宝宝养育
					int prenatalId = intent.getIntExtra(KEY_INTENT_PRENATAL_INDEX,
							0);
					String actionTitle = intent.getStringExtra(KEY_INTENT_ACTION_TITLE);
					tvNoArrowTitle.setText(actionTitle);
					
					downUrl = childrearing[prenatalId];
					loadUlrOrDonwLoad(downUrl);
				}else if(4 == flag){
					// 产前指导-宝宝养育-备孕孕期指导
					int prenatalId = intent.getIntExtra(KEY_INTENT_PRENATAL_INDEX,
							0);
					String actionTitle = intent.getStringExtra(KEY_INTENT_ACTION_TITLE);
					tvNoArrowTitle.setText(actionTitle);
					
					downUrl = babyguide[prenatalId];
					loadUlrOrDonwLoad(downUrl);
				}
			}
		}
	}

	/**
	 * 获取资源文件中的Url
	 */
	private void initResUrls() {
		eutociaUrls = getResources().getStringArray(R.array.eutocia_urls);
		cesareanUrls = getResources().getStringArray(R.array.cesarean_urls);
		dayUrls = getResources().getStringArray(R.array.day_urls);
		prematureUrls = getResources().getStringArray(R.array.premature_urls);
		prenatalUrls = getResources().getStringArray(R.array.prenatal_urls);
		childrearing = getResources().getStringArray(R.array.child_rearing_url);
		babyguide = getResources().getStringArray(R.array.baby_guide);
		
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_today_konwledge_title);
		tvTitle.setOnClickListener(this);
		tvNoArrowTitle = (TextView) findViewById(R.id.tv_today_konwledge_title_no_arrow);
		tvTitleButtomInfo = (TextView) findViewById(R.id.tv_today_konwledge_title_buttom_info);

		btnPremature9 = (TextView) findViewById(R.id.id_today_know_9_btn);
		btnPremature9.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		gridviewLayout = (FrameLayout) findViewById(R.id.gridview_layout);
	}

	/**
	 * 初始化 webView
	 */
	private void initWebView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Matches the 0–100 range that onProgressChanged reports.
		mProgressBar.setMax(100);

		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new NewsWebViewClient());
		webview.setInitialScale(100);// 页面初始加载时的缩放比例
		webview.requestFocus();

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is made visible on every progress step and hidden once the page reaches
				// 100.
				mProgressBar.setProgress(progress);
				mProgressBar.setVisibility(View.VISIBLE);
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		// 禁止长按响应事件
		webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling never starts.
				return true;
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings webSettings = webview.getSettings();

		// JavaScript, DOM storage, the database and the application cache are turned on together
		// for the downloaded or remote pages.
		webSettings.setJavaScriptEnabled(true);

		// 开启 Application Caches 功能
		webSettings.setAppCacheMaxSize(512 * 1024);// 缓存最大容量
		webSettings.setAppCacheEnabled(true);

		// 设置渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // Web缓存模式
		webSettings.setDomStorageEnabled(true);

		// 开启 Database 功能
		webSettings.setDatabaseEnabled(true);

		// 设置编码
		webSettings.setDefaultTextEncodingName("gb2312");// 设置网页排版编码
		// Together with overview mode, wide viewport lays the page out at its own width and then
		// zooms out to fit the screen.
		webSettings.setUseWideViewPort(true); // 设置网页排版适应与web大小
		webSettings.setLoadWithOverviewMode(true); // 网页显示比例
	}

	/**
	 * Any link the user follows is loaded again in this same WebView instead of being handed to
	 * another app.
	 */
	class NewsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			try {
				// Waits 300 ms on the callback thread before building the dialog.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			final SweetAlertDialog mDialog = new SweetAlertDialog(
					TodayKnowledgeActivity.this, SweetAlertDialog.ERROR_TYPE);
			mDialog.setTitleText("ERROR");
			mDialog.setContentText(description);
			mDialog.setConfirmText("OK");
			mDialog.setConfirmClickListener(
					new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							mDialog.dismiss();
							// Confirming the error closes the whole activity, not just the dialog.
							finish();
						}
					}).show();
		}
	}

	/**
	 * 
	 * 方法描述：
	 * 
	 * { 计算是第几天 }
	 */
	@Override
	public void getCurrentDay(int days) {
		// days(int : 怀孕第几天 / 产后第几天)
		isVisible = false;
		// Picking a day always closes the grid first; the branches below can mark it open again.
		gridviewLayout.setVisibility(View.GONE);
		// Past day 42 only the notice dialog is shown and no page loads; the else branch further
		// down then sets isVisible so the grid can be reopened.
		if (days > 42) {
			tvTitle.setText("月子42天须知");
			dialogInfo(); // 如果已出月子,则弹出Dialog...
		} else {
			tvTitle.setText("产后第" + days + "天");
		}

		UserInfo userInfo = SharePrefenceUtil.getUserInfo(this); // 用户信息
		if (userInfo == null) {
			userInfo = SharePrefenceUtil.getProfile(this); // 用户资料
		}
		if (userInfo != null) {
			String isPremature = userInfo.getIsPremature(); // 是否早产
			String birthWay = userInfo.getBirthWay(); // 分娩方式

			// Only the exact string "0" hides the premature button; null or any other value shows
			// it.
			if ("0".equals(isPremature)) { // 非(isPremature == 0)
				btnPremature9.setVisibility(View.GONE);
			} else { // 是早产家庭
				btnPremature9.setVisibility(View.VISIBLE);
			}

			// Day 20, for example, becomes index 19, which eutociaOrcesarean maps to dayUrls[5].
			if (days > 0 && days <= 42) { // 前 14 天按分娩方式，其后 28 天通用
				// 正常分娩与剖腹产来划分
				eutociaOrcesarean(birthWay, days - 1);
				// load down Url
				loadUlrOrDonwLoad(downUrl);
			} else {
				isVisible = true;
			}
		} else {
			LogUtils.e("read user info error...");
		}
	}

	/**
	 * 
	 * 方法描述：产后方式
	 * 
	 * { 正常分娩与剖腹产来划分 }
	 */
	private void eutociaOrcesarean(String birthWay, int postPartumDay) {
		// 正常分娩
		if ("1".equals(birthWay)) {
			// "1" selects the normal-birth array and any other value, null included, the caesarean
			// one; indexes 0–13 use that array and 14–41 use the shared dayUrls from position 0.
			if (postPartumDay < 14) {
				downUrl = eutociaUrls[postPartumDay];
			} else {
				downUrl = dayUrls[postPartumDay - 14];
			}
		} else {
			// 剖腹产
			if (postPartumDay < 14) {
				downUrl = cesareanUrls[postPartumDay];
			} else {
				downUrl = dayUrls[postPartumDay - 14];
			}
		}
	}

	/**
	 * 方法描述：加载本地或下载本地网页
	 * 
	 * @param :
	 *            downUrl
	 */
	private void loadUlrOrDonwLoad(String downUrl) {
		try {
			// Drops the last four characters of the URL's file name, assuming a three-letter
			// extension: ".../abc.zip" becomes "abc", which names both the folder and the page,
			// outPath + "abc/abc.html".
			String urlHeader = getFileName(downUrl).substring(0,
					getFileName(downUrl).length() - 4);

			String fileURI = "file://" + IConstants.SDPATH
					+ IConstants.TODAY_KNOWLEDGE_PATH + urlHeader + "/"
					+ urlHeader + ".html";

			// 检查文件夹是否存在
			if (FileUtils.isFolderExist(IConstants.SDPATH
					+ IConstants.TODAY_KNOWLEDGE_PATH)) {

				// Only a page at exactly that folder and name counts as cached; anything else goes
				// to a fresh download.
				if (FileUtils.isFileExist(IConstants.SDPATH + IConstants.TODAY_KNOWLEDGE_PATH
						+ urlHeader + "/", urlHeader + ".html")) {
					webview.loadUrl(fileURI);
				} else {
					// need download
					LogUtils.i("下载zip地址：" + downUrl);
					// The download reads the downUrl field, so every caller sets that field to the
					// same value it passes here.
					doDownLoadWork();
				}
			} else {
				// need download
				LogUtils.i("下载zip地址：" + downUrl);
				doDownLoadWork();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 方法描述：计算怀孕第几周
	 * 
	 * @param dueDate
	 * @param selectDate
	 * @throws ParseException
	 */
	public static int getWeeksNumber(String dueDate, String selectDate)
			throws ParseException {
		// Whole weeks from the selected date to the due date, subtracted from 42: a due date ten
		// weeks away gives 32, and 42 or more weeks away gives -1.
		int temp = (int) ((DateUtile.getDateTimeInMillis(dueDate) - DateUtile
				.getDateTimeInMillis(selectDate)) / 1000) / (60 * 60 * 24 * 7);
		int nextWeek = 42 - temp;
		if (nextWeek <= 0) {
			nextWeek = -1;
		} else {
			LogUtils.i("The " + nextWeek + " week");
		}
		return nextWeek;
	}

	/**
	 * 
	 * 方法描述：计算产后第几天
	 * 
	 * @param birthdayDate
	 * @param selectDate
	 * @throws ParseException
	 */
	public static int getPostpartumDay(String birthdayDate, String selectDate)
			throws ParseException {
		// Milliseconds become whole days with truncation toward zero: 36 hours after birth gives
		// 1, and a birth date less than a day ahead also gives 0; only a full day or more ahead
		// gives -1.
		int theDay = (int) ((DateUtile.getDateTimeInMillis(selectDate) - DateUtile
				.getDateTimeInMillis(birthdayDate)) / 1000) / (60 * 60 * 24);
		if (theDay < 0) {
			theDay = -1;
		} else {
			LogUtils.i("The " + (theDay + 1) + " day");
		}

		return theDay;
	}

	/**
	 * 
	 * 方法描述：截取文件名称
	 * 
	 * @param url
	 * @throws MalformedURLException
	 */
	private String getFileName(String url) throws MalformedURLException {
		// Takes the last segment of the URL's file part; a malformed URL throws, and
		// loadUlrOrDonwLoad catches that and loads nothing.
		URL mUrl = new URL(url);
		// 根据url获取文件，文件都是需要后缀名的
		return new File(mUrl.getFile()).getName();
	}

	/**
	 * 
	 * 方法描述：下载zip解压
	 */
	private void doDownLoadWork() {
		// Gets the progress bar and the WebView so the task can report progress and show the
		// unpacked page itself.
		DownLoaderTask task = new DownLoaderTask(downUrl, outPath, this,
				mProgressBar, webview);
		task.execute();
	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		// 防止内存无法被收回
		webview.stopLoading();
		// The WebView is stopped and its history cleared before the activity finishes.
		webview.clearHistory();

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// When the grid is open, the first Back only hides it and a second Back closes the
		// activity.
		if (isVisible) {
			isVisible = false;
			gridviewLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * 
	 * 方法描述：
	 * 
	 * { 点击事件事件判断 }
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Both animations are loaded on every click, whichever view was pressed.
		Animation animIn = AnimationUtils.loadAnimation(TodayKnowledgeActivity.this, R.anim.day_gridview_in);
		Animation animOut = AnimationUtils.loadAnimation(TodayKnowledgeActivity.this, R.anim.day_gridview_out);
		switch (v.getId()) {

		case R.id.tv_today_konwledge_title:
			// Shows or hides the grid with its slide animation and keeps isVisible in step.
			if (isVisible) {
				isVisible = false;
				gridviewLayout.setVisibility(View.GONE);
				gridviewLayout.startAnimation(animOut);
			} else {
				isVisible = true;
				gridviewLayout.setVisibility(View.VISIBLE);
				gridviewLayout.startAnimation(animIn);
			}
			break;

		case R.id.id_today_know_9_btn:			
			// Reachable only when getCurrentDay has shown this button, that is, when the premature
			// flag is not "0".
			startActivity(new Intent(this,PrematureActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * 方法描述：显示月子提示信息
	 */
	private void dialogInfo(){
		final SweetAlertDialog mDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		mDialog.setTitleText(getString(R.string.dialog_puerperium_title));
		mDialog.setContentText(getString(R.string.dialog_puerperium_info));
		mDialog.setConfirmText(getString(R.string.dialog_confirm));
		mDialog.setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						mDialog.dismiss();
						// isVisible is already true from getCurrentDay's else branch, so after
						// this reveal Back hides the grid, as it does after the title click.
						gridviewLayout.setVisibility(View.VISIBLE); //弹出选择月
					}
				}).show();
	}
}
