/*
 * Builds a paged article-list request from the user ID, login token, page index, ACID list and
 * refresh time given to the constructor. It adds a fixed sort and page size, then serializes the
 * params and appends the list endpoint to url.
 */
package com.fenvinor.app.presistence.getarticlelist;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetArticleListAciton extends AbsAction{
    String UserID;
    String LoginToken;
    String PageIndex;
    String ACIDList;
    String RefreshTime;

    public GetArticleListAciton(String UserID,String LoginToken,String PageIndex,String ACIDList,String RefreshTime) {
        super();
        this.UserID = UserID;
        this.LoginToken = LoginToken;
        this.PageIndex = PageIndex;
        this.ACIDList = ACIDList;
        this.RefreshTime= RefreshTime;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("UserID",UserID);
        params.put("LoginToken",LoginToken);
        // Sort direction and page size are fixed here rather than passed in, so every request asks
        // for 20 articles per page in descending order.
        params.put("SortDirection","DESC");
        params.put("PageSize","20");
        params.put("PageIndex",PageIndex);
        params.put("ACIDList",ACIDList);
        params.put("RefreshTime",RefreshTime);
        requestData=constructJson(params);
        url+="/article/getArticleList";
    }
}
