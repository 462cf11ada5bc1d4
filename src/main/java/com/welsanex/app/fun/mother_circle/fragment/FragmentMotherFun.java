/*
 * Shows a topic list with pull-to-refresh and load-more, and splits pinned entries into a header
 * list above the rest. request builds a JSON body, puts it under the key "ht" and posts it.
 * RequestComplete and RequestError hand page results to mHandler, which rebuilds or extends
 * mDataArrayList and stops the refresh or load indicator. mCurrentPage and mCurrentDate carry
 * paging state from a refresh to the load-more calls after it. A delete goes from deleteItem's
 * confirmation through requestDeleteTopic to deleteIndex, which removes the row remembered in
 * mCurrentSelectIndex.
 */
package com.welsanex.app.fun.mother_circle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragment;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.widget.MyDialog;
import com.core.lib.widget.SwipeRefreshLayout;
import com.fenvinor.app.R;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherFun;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherFunTop;
import com.welsanex.app.fun.my.PubContentDetailActivity;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.ListViewForScrollview;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 母子圈趣谈
 */
public class FragmentMotherFun extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {
    /**
     * Request tags are passed to ApiClient and matched in RequestComplete and RequestError to tell
     * the three calls apart.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_DATA_MORE = "request_data_more";
    private static final String REQUEST_DELETE_TOPIC = "request_delete_topic";

    /**
     * Message codes for mHandler. Only page loads go through it; the delete result is handled
     * directly in the callback.
     */
    private static final int MSG_DATA_SUCCESS = 0x0a;
    private static final int MSG_DATA_FAIL = 0x0b;
    private static final int MSG_DATA_MORE_SUCCESS = 0x0c;
    private static final int MSG_DATA_MORE_FAIL = 0x0d;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static FragmentMotherFun mInstance = null;
    private SwipeRefreshLayout mGoogleRefreshLayout = null;
    private ListView mDataListView = null;
    private AdapterMotherFun mDataAdapter = null;
    private ArrayList<BeanPubContent> mDataArrayList = null;

    /**
     * The last page that loaded. A refresh resets it to 1, and it only advances when a load-more
     * page brings rows.
     */
    private int mCurrentPage = 1;
    /**
     * Becomes true only after a refresh returns at least one row, so setUserVisibleHint keeps
     * retrying the first load until that happens.
     */
    private boolean mInitDataSuccess = false;

    private View mMainView = null;
    /**
     * Timestamp taken at each refresh and sent as RefreshTime on that refresh and on every
     * load-more that follows it.
     */
    private String mCurrentDate = null;
    private View mTopView = null;

    /**
     * When set, the next onResume clears it and reloads page 1.
     */
    public boolean mNeedRefresh = false;
    /**
     * An index into mDataArrayList, chosen in the delete dialog and used by deleteIndex once the
     * server reply arrives.
     */
    private int mCurrentSelectIndex = 0;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once here and reused by onCreateView, so init can wire up the views
        // before any view callback runs.
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.mother_fun_fragment, null, false);
        mInstance = this;
        init();
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A reused mMainView may still sit in a container from an earlier onCreateView; removing
        // that parent's children frees it to be returned again.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInitDataSuccess = false;
        mInstance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one onResume triggers one reload. The spinner
        // is switched off in mHandler when the result or the error arrives.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            mGoogleRefreshLayout.setRefreshing(true);
            request(false);
        }
        // Page start and page end are reported as a matching pair in onResume and onPause.
        UmengHelper.OnPageStart("qingganbagua");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengHelper.OnPageEnd("qingganbagua");
    }

    public static FragmentMotherFun getInstance() {
        return mInstance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may mark the page visible before onCreate; onCreate then asks again.
        if (isVisibleToUser && mGoogleRefreshLayout != null) {
            if (!mInitDataSuccess) {
                mGoogleRefreshLayout.setRefreshing(true);
                request(false);
            }
        }
    }

    private void init() {
        mDataListView = (ListView) mMainView.findViewById(R.id.dataListView);

        mGoogleRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
        mGoogleRefreshLayout.setOnRefreshListener(this);
        mGoogleRefreshLayout.setOnLoadListener(this);
        mGoogleRefreshLayout.setColor(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
    }

    /**
     * Runs after a successful delete and relies on mCurrentSelectIndex still pointing at the
     * deleted row, so the list must not be rebuilt between the dialog and the server reply.
     */
    public void deleteIndex() {
        mDataArrayList.remove(mCurrentSelectIndex);
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * index is a position in mDataArrayList, not in the ListView, so a caller must subtract any
     * header row. Only the OK button records it and starts the delete.
     */
    public void deleteItem(final int index) {
        MyDialog dialog = new MyDialog(getActivity()).setTitle(R.string.app_tip).setMessage("您确认要删除这条内容吗?").setPositiveButton(R.string.app_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelectIndex = index;
                BeanPubContent item = mDataArrayList.get(index);
                requestDeleteTopic(item.TopicID);
            }
        }).setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.create(null);
        dialog.showMyDialog();
    }

    /**
     * isMore asks for mCurrentPage + 1 without changing mCurrentPage, while a refresh resets the
     * page to 1 and takes a new timestamp. For example, after a refresh a load-more asks for page
     * 2; if rows arrive mCurrentPage becomes 2, and if the request fails the next load-more asks
     * for page 2 again.
     */
    public void request(boolean isMore) {
        int page = 1;
        String request;

        if (isMore) {
            request = REQUEST_DATA_MORE;
            page = mCurrentPage + 1;
        } else {
            mCurrentDate = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            request = REQUEST_DATA;
            mCurrentPage = page;
        }

        String url = Setting.getTopicListUrl();

        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();

        try {
            params.put("DeviceID", 2);
            params.put("ApplicationID", 8);
            // A logged-out user is sent as UserID -1.
            if (MyApplication.getInstance().checkIsLogin()) {
                params.put("UserID", MyApplication.getInstance().getLoginInfo().UserID);
            } else {
                params.put("UserID", -1);
            }
            params.put("CategoryID", 3);
            params.put("RefreshTime", mCurrentDate);
            params.put("PageIndex", page);
            // Asks for 25 entries per page in descending order.
            params.put("PageSize", 25);
            params.put("SortBy", 1);
            params.put("SortDirection", "DESC");
        } catch (Exception e) {
        }
        // The whole body travels under the single key "ht" of the request map.
        map.put("ht", params);
        ApiClient.http_post(url, map, null, this, request, false);
    }

    public void requestDeleteTopic(String id) {
        String url = Setting.getDeleteTopicUrl();

        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try {
            params.put("DeviceID", 2);
            params.put("ApplicationID", 8);

            // Assumes a logged-in user, because the login info's fields are read without a login
            // check.
            LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
            params.put("UserID", loginInfo.UserID);
            params.put("LoginToken", loginInfo.LoginToken);

            params.put("TopicIDList", id);
        } catch (Exception e) {
        }
        map.put("ht", params);

        // The progress dialog shown here is hidden by both RequestComplete and RequestError for
        // this tag.
        MainTabActivity.getInstance().showProgressDialog();
        ApiClient.http_post_main(url, map, null, this, REQUEST_DELETE_TOPIC, false);
    }

    @SuppressLint("InflateParams")
    private void addHeaderView(final ArrayList<BeanPubContent> topList) {
        // A null or empty pinned list leaves any existing header in place. Otherwise the old
        // header is removed first, so repeated refreshes do not stack headers.
        if (topList != null && topList.size() > 0) {
            if (mTopView != null) {
                mDataListView.removeHeaderView(mTopView);
            }

            mTopView = LayoutInflater.from(getActivity()).inflate(R.layout.mother_fun_top, null);
            ListViewForScrollview itemListView = (ListViewForScrollview) mTopView.findViewById(R.id.itemListView);
            itemListView.setAdapter(new AdapterMotherFunTop(getActivity(), topList));
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), PubContentDetailActivity.class);
                    // Pinned items always open with tag 1.
                    intent.putExtra("tag", 1);
                    intent.putExtra("TopicId", topList.get(position).TopicID);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
            });
            // While a header exists, positions in the main list are shifted by one, and the item
            // click handler in mHandler corrects for this.
            mDataListView.addHeaderView(mTopView);
        }
    }

    @Override
    public void onLoad() {
        // Load-more from the swipe layout continues at the next page.
        request(true);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh starts again at page 1 with a fresh timestamp.
        request(false);
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // Parsing happens here, and only the parsed list is passed to mHandler, which updates the
        // views and fields.
        if (object.equals(REQUEST_DATA)) {
            ArrayList<BeanPubContent> dataArraylist = BeanPubContent.parseJsonData((String) data);
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_SUCCESS;
            msg.obj = dataArraylist;
            mHandler.sendMessage(msg);
        } else if (object.equals(REQUEST_DATA_MORE)) {
            ArrayList<BeanPubContent> dataMoreArraylist = BeanPubContent.parseJsonData((String) data);
            // The handler appends the rows to the live list on the UI thread.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_MORE_SUCCESS;
            msg.obj = dataMoreArraylist;
            mHandler.sendMessage(msg);
        } else if (object.equals(REQUEST_DELETE_TOPIC)) {
            // The delete result bypasses mHandler and removes the row directly in this callback.
            MainTabActivity.getInstance().hideProgressDialog();
            deleteIndex();
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        // Errors only stop the indicator; the list data and mCurrentPage keep their values.
        if (object.equals(REQUEST_DATA)) {
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if (object.equals(REQUEST_DATA_MORE)) {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        } else if (object.equals(REQUEST_DELETE_TOPIC)) {
            MainTabActivity.getInstance().hideProgressDialog();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A refresh splits rows on IsTop "1" into the header list and the main list. It
                // then replaces the adapter rather than updating it, which drops earlier pages. An
                // empty result only shows a toast and keeps the old list.
                case MSG_DATA_SUCCESS:
                    ArrayList<BeanPubContent> dataList = (ArrayList<BeanPubContent>) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        ArrayList<BeanPubContent> topList = new ArrayList<BeanPubContent>();
                        ArrayList<BeanPubContent> tempDataList = new ArrayList<BeanPubContent>();

                        for (int i = 0; i < dataList.size(); i++) {
                            BeanPubContent item = dataList.get(i);
                            if (item.IsTop != null && item.IsTop.equals("1")) {
                                topList.add(dataList.get(i));
                            } else {
                                tempDataList.add(dataList.get(i));
                            }
                        }

                        addHeaderView(topList);

                        mDataArrayList = tempDataList;
                        mInitDataSuccess = true;
                        // A new adapter is built on each refresh, so mDataAdapter wraps the same
                        // mDataArrayList that load-more appends to and deleteIndex removes from.
                        mDataAdapter = new AdapterMotherFun(getActivity(), mDataArrayList);
                        mDataListView.setAdapter(mDataAdapter);
                        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // With a header present, ListView position 0 is the header, so
                                // position 3 maps to index 2 in mDataArrayList.
                                int index = position;
                                if (mTopView != null) {
                                    index = position - 1;
                                }

                                BeanPubContent item = mDataArrayList.get(index);
                                Intent intent = new Intent(getActivity(), PubContentDetailActivity.class);
                                intent.putExtra("tag", 1);
                                intent.putExtra("TopicId", item.TopicID);
                                MainTabActivity.getInstance().startActivity(intent, true);
                            }
                        });
                    } else {
                        UIHelper.showToast(getActivity(), R.string.no_data);
                    }
                    mGoogleRefreshLayout.setRefreshing(false);
                    break;
                case MSG_DATA_FAIL:
                    mGoogleRefreshLayout.setRefreshing(false);
                    break;
                case MSG_DATA_MORE_SUCCESS:
                    ArrayList<BeanPubContent> dataMoreList = (ArrayList<BeanPubContent>) msg.obj;
                    if (dataMoreList != null && dataMoreList.size() > 0) {
                        // Needs mDataArrayList from an earlier successful refresh. Load-more rows
                        // are appended without the pinned split.
                        mDataArrayList.addAll(dataMoreList);
                        mDataAdapter.notifyDataSetChanged();
                        ++mCurrentPage;
                    } else {
                        UIHelper.showToast(getActivity(), R.string.no_data_more);
                    }
                    // setLoading(false) ends the load-more indicator, the counterpart of the
                    // setRefreshing call used for refresh results.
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
}
