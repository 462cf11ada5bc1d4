/*
 * Parse hooks for the feedback submission reply; every hook is empty, so this class keeps no field
 * of the reply.
 */
package com.fenvinor.app.presistence.settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class SuggestionModule extends  AbsParseModule {

	@Override
	public void parseDetailInfo(JSONObject obj) {
		
	}

	@Override
	public void parseListInfo(JSONArray obj) {
		
	}

	@Override
	public void parseService(JSONArray obj) {
		
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {
		
	}

}
