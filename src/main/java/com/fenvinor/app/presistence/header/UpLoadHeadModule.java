/*
 * Reads the reply to an avatar upload; only parseDetailInfo stores anything, copying the Avatar
 * value into a public field, which fastjson sets to null when the key is absent.
 */
package com.fenvinor.app.presistence.header;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class UpLoadHeadModule extends AbsParseModule {

	public String Avatar;

	@Override
	public void parseDetailInfo(JSONObject obj) {
		Avatar = obj.getString("Avatar");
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
