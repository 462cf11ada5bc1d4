/*
 * Pairs a topic id with a list of verification-code strings; the list is stored as given, without
 * copying, and is null until set.
 */
package com.fenvinor.app.module;

import java.util.List;

public class Topic {
	String TopicID;
	List<String>VerifyCodeList;
	public List<String> getVerifyCodeList() {
		return VerifyCodeList;
	}
	public String getTopicID() {
		return TopicID;
	}
	public void setVerifyCodeList(List<String> verifyCodeList) {
		VerifyCodeList = verifyCodeList;
	}
	public void setTopicID(String topicID) {
		TopicID = topicID;
	}
}
