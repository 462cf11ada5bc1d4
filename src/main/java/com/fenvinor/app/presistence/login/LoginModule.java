/*
 * Turns the login reply object into the UserInfo held in the public info field, copying each
 * session and profile value by its key; the list, service and doctor hooks do nothing.
 */
package com.fenvinor.app.presistence.login;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsParseModule;

public class LoginModule extends AbsParseModule {

	/**
	 * This object is created together with the module, so info is never null, even before parsing,
	 * and a second parseDetailInfo call overwrites this same object instead of making a new one.
	 */
	public UserInfo info = new UserInfo();

	@Override
	public void parseDetailInfo(JSONObject obj) {
		// With fastjson, getString returns null for a missing key, so absent fields become null on
		// info instead of failing; every value, including flags such as BabyBirthed and
		// IsPremature, is kept as a string.
		info.setUserID(obj.getString("UserID"));
		info.setLoginToken(obj.getString("LoginToken"));
		info.setTrueName(obj.getString("TrueName"));
		info.setNickName(obj.getString("NickName"));
		info.setGender(obj.getString("Gender"));
		info.setMotherAge(obj.getString("MotherAge"));
		info.setMotherBirthYear(obj.getString("MotherBirthYear"));
		info.setMotherBirthMonth(obj.getString("MotherBirthMonth"));
		info.setMotherBirthDay(obj.getString("MotherBirthDay"));
		info.setMobilePhone(obj.getString("MobilePhone"));
		info.setBabyBirthDate(obj.getString("BabyBirthDate"));
		info.setBabyBirthed(obj.getString("BabyBirthed"));
		info.setBabyGender(obj.getString("BabyGender"));
		info.setBabyName(obj.getString("BabyName"));
		info.setBirthWay(obj.getString("BirthWay"));
		info.setDueDate(obj.getString("DueDate"));
		info.setIsPremature(obj.getString("IsPremature"));
		info.setAvatar(obj.getString("Avatar"));
		info.setHasSecurityQuestion(obj.getString("HasSecurityQuestion"));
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
