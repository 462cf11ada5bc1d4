/*
 * Lists growth-indicator articles in a pull-to-refresh list. init and onRefresh both request page
 * 1 with the fixed acidlist value "10", the current system time, and the user id and token, which
 * are empty strings when nobody is logged in. Each non-empty response builds a new adapter over
 * focuseImageList. That adapter gets a BabyGrowth callback whose toDetail opens
 * BabyGrowthDetailActivity with the tapped article id. Load-more only closes the list's loading
 * indicators.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.BabyGrowthIndicatorsAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListAciton;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListModule;
import com.fenvinor.app.ui.wiget.xlistview.XListView;
import com.fenvinor.app.utils.DateUtile;

import java.util.List;

/**
 * description: 宝宝成长指标
 */
public class BabyGrowthIndicatorsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
    BabyGrowthIndicatorsAdapter adapter;
    XListView listview;
    RelativeLayout rl1,rl2,rl3,rl4;
    String userid = "";
    String logintoken = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_growthindicators_list);
        init();
    }
    /**
     * Page number sent with each request; both init and onRefresh send 1, and nothing else changes
     * it.
     */
    int pageindex = 1;
    private void init(){
        listview = (XListView)findViewById(R.id.list_babygrowth);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        // Without login, userid and logintoken stay empty strings and the request is still sent.
        if(isLogin()){
            userid = getUserInfo().getUserID();
            logintoken = getUserInfo().getLoginToken();
        }
        getArticleList(userid, logintoken, "" + pageindex, "10", DateUtile.getCurrentSystemTime());
    }
    private void getArticleList(String myuserid, String mylogintoken, String index, String acidlist, String time){
        GetArticleListAciton getarticlelist = new GetArticleListAciton(myuserid, mylogintoken, index, acidlist, time);
        final GetArticleListModule listmodule = new GetArticleListModule();
        Presistence presitence = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                // Reads from listmodule, captured above, rather than from the callback's
                // parameter. A null or empty list keeps whatever adapter is already set.
                List<FocuseImage> list = listmodule.focuseImageList;
                if(list != null && list.size() > 0){
                    adapter = new BabyGrowthIndicatorsAdapter(BabyGrowthIndicatorsActivity.this, list, new BabyGrowth() {
                        @Override
                        public void toDetail(int articleid) {
                            pdDismiss();
                            Intent intent = new Intent(BabyGrowthIndicatorsActivity.this, BabyGrowthDetailActivity.class);
                            // BabyGrowthDetailActivity reads this extra with getIntExtra under the
                            // same key, so the key and the int type must match.
                            intent.putExtra("articleid",articleid);
                            startActivity(intent);
                        }
                    });
                    listview.setAdapter(adapter);
                }
            }
        });
        startNoDialogThread(getarticlelist,listmodule,presitence);
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        pageindex = 1;
        getArticleList(userid, logintoken, "" + pageindex, "10", DateUtile.getCurrentSystemTime());
        // onLoad runs right after the request is started, not in its callback, so the refresh
        // indicator closes before new rows arrive.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // No further page is requested here; the call only stops the load-more indicator.
        onLoad();
    }
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        // Updates the "last refreshed" label shown by the XListView.
        listview.setRefreshTime(IConstants.getCurrentTime());
    }
    @Override
    public void onBackClick(View view) {
        finish();
    }
}
