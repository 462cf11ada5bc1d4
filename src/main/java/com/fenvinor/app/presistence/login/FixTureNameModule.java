/*
 * Response parser for the nickname change that keeps no data: its four hooks are all empty, so
 * parsing leaves this object unchanged.
 */
package com.fenvinor.app.presistence.login;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class FixTureNameModule extends AbsParseModule {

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
