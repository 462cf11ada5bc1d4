/*
 * Shows a paged list of received messages that the user can pull to refresh and scroll to extend.
 * request posts a JSON body to one of two list URLs, and the choice depends on the is_grow extra.
 * The reply comes back through RequestComplete or RequestError, keyed by REQUEST_DATA or
 * REQUEST_DATA_MORE, and is turned into a what-code that mHandler uses to update the list and stop
 * the matching spinner. Refreshing resets the page to 1 and stamps a new RefreshTime, while
 * loading more asks for the next page against that same stamp. A static mInstance exposes the live
 * activity.
 */
package com.welsanex.app.fun.mother_circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherMessage;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MotherMessageActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, 
				AsyncRequest, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
	
	/**
	 * What-codes sent to mHandler: success and failure for the first page and for the next page.
	 * The failure codes only stop the spinner.
	 */
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_MORE_FAIL = 13;
	
	/**
	 * Passed to ApiClient as the data key and received back in RequestComplete and RequestError,
	 * where they tell a first-page reply from a next-page reply.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_MORE = "request_data_more";
	
	// current context activity
	public static MotherMessageActivity mInstance = null;
	// google refresh view
	public SwipeRefreshLayout mGoogleRefreshLayout = null;
	// content listview
	private ListView mDataListView = null;
	// content adapter
	private AdapterMotherMessage mDataAdapter = null;
	// data list 
	private ArrayList<BeanMotherMessage> mDataArrayList = null;
	// current request page
	private int mCurrentPage = 1;
	// current refresh time
	private String mCurrentDate = null;
	// if is grow message enter
	private boolean mIsGrow = false;
	
	/**
	 * on create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.mother_message_activity);
		
		// Read through getInstance and cleared in onDestroy, so it points only at an activity that
		// has not been destroyed.
		mInstance = this;
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mInstance = null;
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	/**
	 * get current instance
	 */
	public static MotherMessageActivity getInstance() {
		return mInstance;
	}
	
	/**
	 * init
	 */
	private void init() {
		/** header view */
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("我收到的消息");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		/** get params */
		Bundle data = this.getIntent().getExtras();
		if(data != null && data.size() > 0) {
			// When there are no extras, mIsGrow stays false and request uses the mother message
			// URL.
			mIsGrow = getIntent().getExtras().getBoolean("is_grow", false);
		}
		
		/** data listview **/
		mDataListView = (ListView)findViewById(R.id.dataListView);
		/** google refresh view **/
		this.mGoogleRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		
		// Image loading pauses while the list scrolls or flings and resumes once it is idle.
		mDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
                	UniversalImageLoadTool.resume();
                } else {
                	UniversalImageLoadTool.pause();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	
            }
        });
		
		// reuqest server
		mGoogleRefreshLayout.setRefreshing(true);
		request(false);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * reuquest server data
	 * @param isMore
	 */
	public void request(boolean isMore) {
		// Example: a refresh sets mCurrentPage to 1 and records a new RefreshTime. A later load
		// more with mCurrentPage at 3 sends PageIndex 4 with the old RefreshTime, so paging stays
		// tied to the last refresh moment. mCurrentPage itself changes only in mHandler.
		int paramPage = 1;
		String paramRequest = REQUEST_DATA;
		if(isMore) {
			paramRequest = REQUEST_DATA_MORE;
			paramPage = mCurrentPage+1;
		} else {
			mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			paramPage = 1;
			paramRequest = REQUEST_DATA;
			mCurrentPage = paramPage;
		}
		
		LoginInfo user = MyApplication.getInstance().getLoginInfo();
        String paramURL = Setting.getMotherAllMessageListUrl();
        // Grow entry uses a different list endpoint, with the same body.
        if(mIsGrow) {
        	paramURL = Setting.getGrowAllMessageListUrl();
        }
        
        Map<String, Object> params = new HashMap<String, Object>();

        JSONObject js = new JSONObject();
        try {
            js.put("DeviceID", 2);
            js.put("ApplicationID", 8);
			js.put("UserID", user.UserID);
			js.put("LoginToken",  user.LoginToken);
			js.put("RefreshTime",  mCurrentDate);
			js.put("PageIndex",  paramPage);
			js.put("PageSize", 10);
        } catch(Exception e) { }
		// The whole JSON body is sent under the single parameter key "ht".
		params.put("ht", js);
        // paramRequest comes back as the dataKey, which routes the reply to the first-page path or
        // the next-page path.
        ApiClient.http_post(paramURL, params, null, this, paramRequest, false);
	}
	
	@Override
	public void onLoad() {
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	// handle for request data
	@SuppressLint("HandlerLeak") public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<BeanMotherMessage> dataList = (ArrayList<BeanMotherMessage>)msg.obj;
				if(dataList!=null && dataList.size() > 0) {
					// A non-empty first page replaces the list and gets a new adapter, dropping
					// any pages loaded earlier. An empty first page keeps what was shown and only
					// shows a toast.
					mDataArrayList = dataList;
					mDataAdapter = new AdapterMotherMessage(MotherMessageActivity.this, mDataArrayList);
					mDataListView.setAdapter(mDataAdapter);
				} else {
					UIHelper.showToast(MotherMessageActivity.this, R.string.no_data);
				}
				
				mGoogleRefreshLayout.setRefreshing(false);
				break;
				
			case MSG_DATA_FAIL:
				mGoogleRefreshLayout.setRefreshing(false);
				break;
				
			case MSG_DATA_MORE_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<BeanMotherMessage> dataMoreList = (ArrayList<BeanMotherMessage>) msg.obj;
				if(dataMoreList!=null && dataMoreList.size() > 0) {
					// New items join mDataArrayList here, on the UI thread, right before the adapter
					// hears of them. With no first page shown yet they start the list.
					if(mDataAdapter == null) {
						mDataArrayList = new ArrayList<BeanMotherMessage>();
						mDataAdapter = new AdapterMotherMessage(MotherMessageActivity.this, mDataArrayList);
						mDataListView.setAdapter(mDataAdapter);
					}
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();
					// Advances only on a non-empty page, so an empty or failed load more asks for
					// the same PageIndex next time. Example: at page 2, a ten-item reply moves it
					// to 3.
					mCurrentPage++;
				} else {
					UIHelper.showToast(MotherMessageActivity.this, R.string.no_data_more);
				}
				
				// Next-page results end the footer loading state; first-page results above end the
				// pull-refresh state instead.
				mGoogleRefreshLayout.setLoading(false);
				break;	
				
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading(false);
				break;		
				
			default:
				break;
			}
		}
	};

	@Override
	public void RequestComplete(Object dataKey, Object response) {
		// The body is parsed here, and the list is handed to mHandler so that the adapter and
		// views change on its thread.
		if(dataKey.equals(REQUEST_DATA)) {
			ArrayList<BeanMotherMessage> dataArraylist = BeanMotherMessage.parseJsonData((String)response);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = dataArraylist;
			mHandler.sendMessage(msg);
			
		} else if(dataKey.equals(REQUEST_DATA_MORE)) {
			ArrayList<BeanMotherMessage> dataMoreArraylist = BeanMotherMessage.parseJsonData((String)response);
			// The handler adds the items to mDataArrayList on the UI thread.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = dataMoreArraylist;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object dataKey, int code, String response) {
		// A failure only posts the matching fail code. The shown data and mCurrentPage are left
		// unchanged.
		if(dataKey.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if(dataKey.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}
}
