/*
 * Builds a paged question request: the user's question, category, page size and page index, along
 * with the session values, go into the JSON body for the auto-response path.
 */
package com.fenvinor.app.presistence.onlineconsultation;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class CommentProblemAction extends AbsAction {

	String UserID, loginToken, CategoryID, PageSize, Question, PageIndex;

	/**
	 * After the two session values, the parameter order is Question, CategoryID, PageSize,
	 * PageIndex. The paging values arrive as strings and are sent as given.
	 */
	public CommentProblemAction(String UserID, String loginToken,
			String Question, String CategoryID, String PageSize, String PageIndex) {
		this.UserID = UserID;
		this.CategoryID = CategoryID;
		this.loginToken = loginToken;
		this.PageSize = PageSize;
		this.Question = Question;
		this.PageIndex = PageIndex;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		map.put("UserID", UserID);
		map.put("Question", Question);
		map.put("CategoryID", CategoryID);
		map.put("LoginToken", loginToken);
		map.put("PageSize", PageSize);
		map.put("PageIndex", PageIndex);
		requestData = constructJson(map); // 生成请求返回的json字符串
		url = url + "/autoResponse/getQuestionAnswerResponse";
	}
}
