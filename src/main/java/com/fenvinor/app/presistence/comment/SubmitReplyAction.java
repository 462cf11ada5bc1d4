/*
 * Builds the request that posts a reply to a topic, sending the user ID, login token, topic ID and
 * reply text as the JSON body.
 */
package com.fenvinor.app.presistence.comment;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class SubmitReplyAction extends AbsAction
{

	String    UserID;  
	String    LoginToken;
	String TopicID;
	String   ReplyContent;
	
	public SubmitReplyAction(String UserID,String LoginToken,String TopicID,String ReplyContent)
	{
		this.UserID=UserID;
		this.LoginToken=LoginToken;
		this.TopicID=TopicID;
		this.ReplyContent=ReplyContent;
	}
	@Override
	public void constructRequest(HashMap<String, String> map) {
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		map.put("TopicID", TopicID);
		map.put("ReplyContent", ReplyContent);
		requestData = constructJson(map);
		// Appended to url once per call, so each instance should build its request only once.
		url += "/bbs/submitReply";
	}

}
