/*
 * Reads the submit-reply response object into a new SubmitReply stored in sp; the list, doctor and
 * service hooks are empty for this response.
 */
package com.fenvinor.app.presistence.comment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class SubmitReplyModule extends AbsParseModule
{

	/**
	 * Null until parseDetailInfo runs; each call replaces it with a fresh object.
	 */
	public SubmitReply sp ;
	@Override
	public void parseDetailInfo(JSONObject obj) 
	{
		sp=new SubmitReply();
		sp.setUserID(obj.getString("UserID"));
		sp.setUserName(obj.getString("UserName"));
		sp.setRecordCreateTime(obj.getString("RecordCreateTime"));
		sp.setReplyContent(obj.getString("ReplyContent"));
		sp.setReplyID(obj.getString("ReplyID"));
		sp.setTopicID(obj.getString("TopicID"));
	}

	@Override
	public void parseListInfo(JSONArray obj) 
	{
		
		
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {

	}

	@Override
	public void parseService(JSONArray array) {
		
	}

}
