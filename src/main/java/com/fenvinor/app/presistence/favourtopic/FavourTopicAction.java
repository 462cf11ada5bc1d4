/*
 * Builds the like-topic request from user ID, login token and topic ID, mirroring the cancel
 * request except for the endpoint path and log text.
 */
package com.fenvinor.app.presistence.favourtopic;

import android.util.Log;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class FavourTopicAction extends AbsAction 
{

	String     UserID;
	String     LoginToken;
	String     TopicID;
	
	public FavourTopicAction(String UserID,String	LoginToken,String TopicID)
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
		Log.i("hz","赞："+TopicID);
		// Appends to url, so build only once per instance.
		url += "/bbs/favourTopic";
	}

}
