/*
 * Shows one article. The article id comes from the launching intent, and the detail is requested
 * with the login token, or an empty token when nobody is logged in. The callback puts ArticleTitle
 * into the title view and loads ArticleContent into the web view through Utils.loadingWeb. The
 * request starts through startNoDialogThread, so no progress dialog is shown.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.getarticlelist.GetArticleDetailAction;
import com.fenvinor.app.presistence.getarticlelist.GetArticleDetailModule;
import com.fenvinor.app.utils.Utils;

import java.util.HashMap;

public class BabyGrowthDetailActivity extends BaseActivity{
    TextView tv_title;
    WebView webview;
    String logintoken = "";
    int articleid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babygrowthdetail);
        init();
    }
    private void init(){
        // A missing extra defaults to 0, and that is still sent as the id "0".
        articleid = getIntent().getIntExtra("articleid",0);
        tv_title = (TextView)findViewById(R.id.tv_title);
        webview = (WebView)findViewById(R.id.webview);
        if(isLogin())
            logintoken = getUserInfo().getLoginToken();
        // The int id is turned into a string only for the request, for example 42 becomes "42".
        getArticleDetail(logintoken,articleid+"");
    }
    private void getArticleDetail(String logintoken,String articleId){
        GetArticleDetailAction action = new GetArticleDetailAction(logintoken,articleId);
        final GetArticleDetailModule articlemodule = new GetArticleDetailModule();
        Presistence pres = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                GetArticleDetailModule mymodule = (GetArticleDetailModule) module;
                HashMap<String,String> map = mymodule.map;
                // A null map leaves both views unchanged, so the screen keeps its empty layout.
                if(map != null){
                    tv_title.setText(map.get("ArticleTitle"));
                    Utils.loadingWeb(webview,map.get("ArticleContent"));
                }
            }
        });
        startNoDialogThread(action,articlemodule,pres);
    }
    @Override
    public void onBackClick(View view) {
        finish();
    }
}
