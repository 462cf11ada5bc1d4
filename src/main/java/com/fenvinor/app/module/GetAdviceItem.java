/*
 * Holds one feedback entry: its id, the text, the user and contact details, the source application
 * and client type, the reply status and content, and device details. Every field is a string with
 * a plain getter and setter, and the class performs no checks, so any field is null until set.
 */
package com.fenvinor.app.module;

public class GetAdviceItem {
	String FeedbackID;
	String TextContent;
	String UserID;
	String ContactInfo;
	String RecordCreateTime;
	String SourceApplicationID;
	String SourceClientType;
	/**
	 * ReplyStatus is a free string; the class gives no list of allowed values.
	 */
	String ReplyStatus;
	String ReplyContent;
	/**
	 * Use the name OSVesrion exactly as spelled, since its getter and setter follow the same
	 * spelling.
	 */
	String OSVesrion;
	String DeviceModel;
	public String getFeedbackID() {
		return FeedbackID;
	}

	public void setFeedbackID(String feedbackID) {
		FeedbackID = feedbackID;
	}

	public String getTextContent() {
		return TextContent;
	}

	public void setTextContent(String textContent) {
		TextContent = textContent;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getContactInfo() {
		return ContactInfo;
	}

	public void setContactInfo(String contactInfo) {
		ContactInfo = contactInfo;
	}

	public String getRecordCreateTime() {
		return RecordCreateTime;
	}

	public void setRecordCreateTime(String recordCreateTime) {
		RecordCreateTime = recordCreateTime;
	}

	public String getSourceApplicationID() {
		return SourceApplicationID;
	}

	public void setSourceApplicationID(String sourceApplicationID) {
		SourceApplicationID = sourceApplicationID;
	}

	public String getSourceClientType() {
		return SourceClientType;
	}

	public void setSourceClientType(String sourceClientType) {
		SourceClientType = sourceClientType;
	}

	public String getReplyStatus() {
		return ReplyStatus;
	}

	public void setReplyStatus(String replyStatus) {
		ReplyStatus = replyStatus;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getOSVesrion() {
		return OSVesrion;
	}

	public void setOSVesrion(String oSVesrion) {
		OSVesrion = oSVesrion;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		DeviceModel = deviceModel;
	}
}
