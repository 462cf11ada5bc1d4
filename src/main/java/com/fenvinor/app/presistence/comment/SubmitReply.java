/*
 * Plain holder for one submitted reply as read from the submit response: poster ID and name, topic
 * and reply IDs, the text and the creation time, all kept as strings with getters and setters.
 */
package com.fenvinor.app.presistence.comment;

public class SubmitReply 
{
	/**
	 * Fields are package-private, so classes in this package can also read or write them directly.
	 */
	String   UserID;       
	String   UserName;
	String   TopicID;    
	String   ReplyID;    
	String   ReplyContent;
	String   RecordCreateTime;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTopicID() {
		return TopicID;
	}
	public void setTopicID(String topicID) {
		TopicID = topicID;
	}
	public String getReplyID() {
		return ReplyID;
	}
	public void setReplyID(String replyID) {
		ReplyID = replyID;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public String getRecordCreateTime() {
		return RecordCreateTime;
	}
	public void setRecordCreateTime(String recordCreateTime) {
		RecordCreateTime = recordCreateTime;
	}
	
}
