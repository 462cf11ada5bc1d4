/*
 * Holds a login token and article ID, and constructRequest writes both into the given params map,
 * stores constructJson's result in the inherited requestData and appends the article-detail path
 * to url.
 */
package com.fenvinor.app.presistence.getarticlelist;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetArticleDetailAction extends AbsAction{
    String LoginToken;
    String ArticleID;

    public GetArticleDetailAction(String loginToken , String articleID) {
        super();
        this.LoginToken = loginToken;
        this.ArticleID = articleID;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("LoginToken",LoginToken);
        params.put("ArticleID",ArticleID);
        requestData = constructJson(params);
        // Because of +=, each call appends the path again, so build one request per instance.
        url+="/article/getArticleDetail";
    }
}
