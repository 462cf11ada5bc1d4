/*
 * Parses the auto-response reply. The detail object supplies a Message string, and the list array
 * becomes CommentProblem entries, each pairing an ARQuestion with its ARAnswer.
 */
package com.fenvinor.app.presistence.onlineconsultation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.CommentProblem;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.List;

public class CommentProblemModule extends AbsParseModule {

	public String msg;
	public List<CommentProblem> list;

	@Override
	public void parseDetailInfo(JSONObject obj) {
		msg = obj.getString("Message");
	}

	@Override // ARAnswer ARQuestion
	public void parseListInfo(JSONArray array) {
		// Every call replaces the old list with a fresh one, so results never accumulate. An empty
		// array yields an empty list, while list stays null if this hook never runs.
		list = new ArrayList<CommentProblem>();
		JSONObject obj;
		for (int i = 0; i < array.size(); i++) {
			obj = array.getJSONObject(i);
			CommentProblem commentProblem = new CommentProblem();
			commentProblem.setARAnser(obj.getString("ARAnswer"));
			commentProblem.setARQuestion(obj.getString("ARQuestion"));
			list.add(commentProblem);
		}
	}

	@Override
	public void parseService(JSONArray array) {
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {
	}

}
