/*
 * Builds a paged reply-list request for one topic from the caller's user, topic, refresh time and
 * paging values, plus a fixed descending sort, and logs the full request JSON.
 */
package com.fenvinor.app.presistence.comment;

import android.util.Log;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetReplyListAction extends AbsAction
{

	String UserID;
	String TopicID;
	String RefreshTime;
	String PageIndex;
	String PageSize;
	public GetReplyListAction(String UserID,String TopicID,String RefreshTime,String PageIndex,String PageSize)
	{
		this.UserID=UserID;
		this.TopicID=TopicID;
		this.RefreshTime=RefreshTime;
		this.PageIndex=PageIndex;
		this.PageSize=PageSize;	
	}
	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		map.put("UserID", UserID);
		map.put("TopicID", TopicID);
		map.put("RefreshTime", RefreshTime);
		map.put("PageIndex", PageIndex);
		map.put("PageSize", PageSize);
		// Sort settings are hard-coded, so every request from this class uses SortBy 1 and DESC
		// whatever the caller wants.
		map.put("SortBy", "1");
		map.put("SortDirection", "DESC");
		// All puts must come before this call, since requestData is built from the map's contents
		// at this point.
		requestData = constructJson(map);
		Log.i("hz","加载回复："+requestData);
		url += "/bbs/getReplyList";

	}

}
