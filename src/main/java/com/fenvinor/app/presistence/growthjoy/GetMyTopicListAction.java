/*
 * Builds a paged request for one user's topics in a category, taking the page, size and sort
 * settings as strings from the constructor. constructRequest writes them all into params,
 * serializes them, logs the JSON and appends the my-topic-list path to url.
 */
package com.fenvinor.app.presistence.growthjoy;

import android.util.Log;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetMyTopicListAction extends AbsAction{

    String UserID;
    String CategoryID;
    String PageIndex;
    String PageSize;
    String SortBy;
    String SortDirection;

    public GetMyTopicListAction(String UserID,String CategoryID,String PageIndex,String PageSize,String SortBy,String SortDirection){
        super();
        this.UserID = UserID;
        this.CategoryID = CategoryID;
        this.PageIndex = PageIndex;
        this.PageSize = PageSize;
        this.SortBy = SortBy;
        this.SortDirection = SortDirection;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("UserID",UserID);
        params.put("CategoryID",CategoryID);
        params.put("PageIndex",PageIndex);
        params.put("PageSize",PageSize);
        params.put("SortBy",SortBy);
        params.put("SortDirection",SortDirection);
        requestData = constructJson(params);

        // Runs after requestData is set so the log shows the serialized params, including the user
        // ID, under tag hz.
        Log.i("hz", "我的主题列表：" + requestData);
        url+="/bbs/getMyTopicList";
    }

}
