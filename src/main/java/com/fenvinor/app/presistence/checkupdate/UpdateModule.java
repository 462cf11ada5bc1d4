/*
 * Turns the update-check response object into a new UpdateInfo held in the public updateinfo
 * field; the list, doctor and service hooks do nothing for this response.
 */
package com.fenvinor.app.presistence.checkupdate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.UpdateInfo;
import com.fenvinor.app.network.AbsParseModule;

public class UpdateModule extends AbsParseModule {

	public UpdateInfo updateinfo;
	@Override
	public void parseDetailInfo(JSONObject obj) {
		// A fresh UpdateInfo is made per call, so a second parse replaces rather than merges;
		// fastjson's getString yields null for any absent key.
		updateinfo = new UpdateInfo();
		updateinfo.setClientDownloadUrl(obj.getString("ClientDownloadUrl"));
		updateinfo.setClientLatestVersion(obj.getString("ClientLatestVersion"));
		updateinfo.setClientUpdate(obj.getString("ClientUpdate"));
		updateinfo.setClientUpdateMemo(obj.getString("ClientUpdateMemo"));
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
