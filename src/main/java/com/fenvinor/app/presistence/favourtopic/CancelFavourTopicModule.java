/*
 * Keeps the FavourCount value from the cancel-like response as a string in favourcount; the other
 * parse hooks do nothing.
 */
package com.fenvinor.app.presistence.favourtopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class CancelFavourTopicModule extends AbsParseModule 
{
	/**
	 * Starts as an empty string, but becomes null after parsing if the response lacks FavourCount.
	 */
	public String favourcount = "";

	@Override
	public void parseDetailInfo(JSONObject obj) 
	{
		favourcount=obj.getString("FavourCount");
	}

	@Override
	public void parseListInfo(JSONArray obj) 
	{

	}

	@Override
	public void parserDoctorInfo(JSONObject obj) 
	{

	}

	@Override
	public void parseService(JSONArray array) {
		
	}

}
