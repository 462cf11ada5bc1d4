/*
 * Copies the liked topic's ID and its count from the like response into two public string fields;
 * the list, doctor and service hooks are empty.
 */
package com.fenvinor.app.presistence.favourtopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class FavourTopicModule extends AbsParseModule
{
    /**
     * Both stay null until parseDetailInfo runs.
     */
    public	String  TopicID = null;   //点赞的话题ID
    public	String  FavourCount = null;//点赞数

	@Override
	public void parseDetailInfo(JSONObject obj)
	{
		TopicID=obj.getString("TopicID");  //点赞的话题ID
		FavourCount=obj.getString("FavourCount");//点赞数
	}

	@Override
	public void parseListInfo(JSONArray obj) {

	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {

	}

	@Override
	public void parseService(JSONArray array) {
		
	}

}
