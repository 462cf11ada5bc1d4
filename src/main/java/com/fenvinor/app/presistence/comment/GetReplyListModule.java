/*
 * Parses a reply-list response. parseDetailInfo keeps the refresh time and data count as strings,
 * and parseListInfo turns each reply object into a string map appended to list. Both results stay
 * in public fields for the caller to read after parsing.
 */
package com.fenvinor.app.presistence.comment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.HashMap;

public class GetReplyListModule extends AbsParseModule
{

	public String RefreshTime;
	public String DataCount;
	/**
	 * Never reset by this class, so parsing a second page appends to the replies already held.
	 */
	public ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Left pointing at the last reply map built; stays null until a non-empty array is parsed.
	 */
	public HashMap<String,String> map;
	@Override
	public void parseDetailInfo(JSONObject obj) 
	{
		RefreshTime = obj.getString("RefreshTime");
		DataCount=obj.getString("DataCount");
	}

	@Override
	public void parseListInfo(JSONArray obj) 
	{
		if (obj.size() > 0) 
		{
			for (int i = 0; i < obj.size(); i++) 
			{
				// A non-object element makes this cast throw ClassCastException.
				JSONObject jo = (JSONObject) obj.get(i);
				map = new HashMap<String, String>();
				map.put("UserID", jo.getString("UserID"));
				map.put("UserNickName",jo.getString("UserNickName"));
				map.put("UserName",jo.getString("UserNickName"));
				map.put("UserAvatar",jo.getString("UserAvatar"));
				map.put("ReplyID", jo.getString("ReplyID"));
				map.put("ReplyContent",jo.getString("ReplyContent"));
				map.put("RecordCreateTime", jo.getString("RecordCreateTime"));
				map.put("FavourCount",jo.getString("FavourCount"));
				map.put("RecordUpdateTime", jo.getString("RecordUpdateTime"));
				map.put("HasFavour",jo.getString("HasFavour"));
				list.add(map);
			}
		}
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {

	}

	@Override
	public void parseService(JSONArray array) {
		
	}

}
