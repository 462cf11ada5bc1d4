/*
 * Builds the request that withdraws the user's like on a topic, sending user ID, login token and
 * topic ID; only the topic ID is logged.
 */
package com.fenvinor.app.presistence.favourtopic;

import android.util.Log;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class CancelFavourTopicAction extends AbsAction {

	String UserID;
	String LoginToken;
	String TopicID;
	
	public CancelFavourTopicAction(String UserID,String LoginToken,String TopicID)
	{
		this.LoginToken=LoginToken;
		this.UserID=UserID;
		this.TopicID=TopicID;
	}
	@Override
	public void constructRequest(HashMap<String, String> map) {
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		map.put("TopicID", TopicID);
		requestData = constructJson(map);
		Log.i("hz","取消赞："+TopicID);
		// Each call appends this path to url again.
		url += "/bbs/cancelFavourTopic";
	}

}
