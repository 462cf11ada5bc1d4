/*
 * Reads the registration reply into a new UserInfo that holds only UserID and LoginToken. info
 * stays null until parseDetailInfo runs, and each run replaces it with a fresh object.
 */
package com.fenvinor.app.presistence.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsParseModule;

public class RegisterModule extends AbsParseModule {

	public UserInfo info;

	@Override
	public void parseDetailInfo(JSONObject obj) {
		info = new UserInfo();
		info.setUserID(obj.getString("UserID"));
		info.setLoginToken(obj.getString("LoginToken"));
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
