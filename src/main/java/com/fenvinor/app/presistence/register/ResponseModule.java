/*
 * Response parser that stores nothing: all four of its hooks are empty, so parsing a reply leaves
 * this object unchanged.
 */
package com.fenvinor.app.presistence.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class ResponseModule extends AbsParseModule {

	@Override
	public void parseDetailInfo(JSONObject obj) {

	}

	@Override
	public void parseListInfo(JSONArray array) {

	}

	@Override
	public void parseService(JSONArray array) {

	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {

	}
}
