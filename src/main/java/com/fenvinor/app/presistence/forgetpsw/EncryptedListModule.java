/*
 * Parses the security-question list: each array element becomes a map holding its SQID and
 * Question, appended to list in response order.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.HashMap;

public class EncryptedListModule extends AbsParseModule 
{
	public HashMap<String, String> map;
	/**
	 * Never cleared here, so repeated parses accumulate questions.
	 */
	public ArrayList<HashMap<String , String >> list = new ArrayList<HashMap<String,String>>();
	@Override
	public void parseDetailInfo(JSONObject obj) 
	{
		
	}

	@Override
	public void parseListInfo(JSONArray obj) 
	{
		if(obj.size() >0 )
		{
			for(int i = 0 ; i< obj.size() ; i++ )
			{
				map = new HashMap<String, String>();
				// Elements must be JSON objects; anything else throws ClassCastException on this
				// cast.
				JSONObject jo = (JSONObject) obj.get(i);
				map.put("SQID", jo.getString("SQID"));
				map.put("Question", jo.getString("Question"));
				list.add(map);
			}
		}
		
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) 
	{
		
	}

	@Override
	public void parseService(JSONArray array) {
		
	}

}
