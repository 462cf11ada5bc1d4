/*
 * Builds a paged topic-list request for a category. The user ID, refresh time, page index, page
 * size, sort field and sort mode from the constructor go into params; then the params are
 * serialized and the topic-list path is appended to url.
 */
package com.fenvinor.app.presistence.growthjoy;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GrowthJoyBabyshowGetTopicListAction extends AbsAction{

    String UserID;
    String CategoryID;
    String RefreshTime;
    String PageIndex;
    String PageSize;
    String SortBy;
    String SortMode;

    public GrowthJoyBabyshowGetTopicListAction(String UserID,String CategoryID,String RefreshTime,String PageIndex,String PageSize,String SortBy,String SortMode){
        super();
        this.UserID = UserID;
        this.CategoryID = CategoryID;
        this.RefreshTime = RefreshTime;
        this.PageIndex = PageIndex;
        this.PageSize = PageSize;
        this.SortBy = SortBy;
        this.SortMode = SortMode;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("UserID",UserID);
        params.put("CategoryID",CategoryID);
        params.put("RefreshTime",RefreshTime);
        params.put("PageIndex",PageIndex);
        params.put("PageSize",PageSize);
        params.put("SortBy",SortBy);
        // The sort order is sent under the key SortMode, not the SortDirection key used by
        // GetMyTopicListAction and GetArticleListAciton.
        params.put("SortMode",SortMode);
        requestData=constructJson(params);
        url+="/bbs/getTopicList";
    }
}
