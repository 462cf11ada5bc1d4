/*
 * Serializable holder for one topic record as the app receives it: identifiers, titles, text,
 * author details, timestamps and counters, all kept as strings. It also holds a list of Media
 * attachments and a local-only isNative flag. The constructor sets the list to an empty ArrayList,
 * so getMediaList is not null unless setMediaList is given null.
 */
package com.fenvinor.app.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Aticale implements Serializable {
	String TopicID;
	String TopicTitle;
	String TopicDescription;
	String UserID;
	String TopicDetail;
	String UserNickName;
	String UserAvatar;
	String RecordCreateTime;
	/**
	 * FavourCount, ViewCount and ReplyCount are strings, so any arithmetic on them needs parsing
	 * first.
	 */
	String FavourCount;
	String RecordUpdateTime;
	String TopicType;
	/**
	 * HasFavour is also a string rather than a boolean, and the class places no limit on its
	 * value.
	 */
	String HasFavour;
	String LatestReplyTime;
	String ViewCount;
	String ReplyCount;
	String mediacount;
	String CheckStatus;
	public String getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckStatus(String checkStatus) {
		CheckStatus = checkStatus;
	}

	public boolean isNative() {
		// isNative is set only inside the app; setNative changes it and nothing else in the class
		// reads it.
		return isNative;
	}

	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}
	public String getMediacount() {
		return mediacount;
	}

	public void setMediacount(String mediacount) {
		this.mediacount = mediacount;
	}

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this object directly.
	 */
	public List<Media> getMediaList() {
		return mediaList;
	}

	/**
	 * Stores the given list reference without copying it; a list that does not implement
	 * Serializable would make serializing this object fail.
	 */
	public void setMediaList(List<Media> mediaList) {
		this.mediaList = mediaList;
	}

	/**
	 * Declared after its accessors but set up in the constructor before any getter can run.
	 */
	List<Media> mediaList;
	/**
	 * The field initializer already makes this false, and the constructor sets it to false again.
	 */
	boolean isNative=false;
	public Aticale(){
		mediaList=new ArrayList<Media>();
		isNative=false;
	}
	public String getTopicID() {
		return TopicID;
	}

	public void setTopicID(String topicID) {
		TopicID = topicID;
	}

	public String getTopicTitle() {
		return TopicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		TopicTitle = topicTitle;
	}

	public String getTopicDescription() {
		return TopicDescription;
	}

	public void setTopicDescription(String topicDescription) {
		TopicDescription = topicDescription;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTopicDetail() {
		return TopicDetail;
	}

	public void setTopicDetail(String topicDetail) {
		TopicDetail = topicDetail;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	public String getRecordCreateTime() {
		return RecordCreateTime;
	}

	public void setRecordCreateTime(String recordCreateTime) {
		RecordCreateTime = recordCreateTime;
	}

	public String getFavourCount() {
		return FavourCount;
	}

	public void setFavourCount(String favourCount) {
		FavourCount = favourCount;
	}

	public String getRecordUpdateTime() {
		return RecordUpdateTime;
	}

	public void setRecordUpdateTime(String recordUpdateTime) {
		RecordUpdateTime = recordUpdateTime;
	}

	public String getLatestReplyTime() {
		return LatestReplyTime;
	}

	public void setLatestReplyTime(String latestReplyTime) {
		LatestReplyTime = latestReplyTime;
	}

	public String getHasFavour() {
		return HasFavour;
	}

	public void setHasFavour(String hasFavour) {
		HasFavour = hasFavour;
	}

	public String getTopicType() {
		return TopicType;
	}

	public void setTopicType(String topicType) {
		TopicType = topicType;
	}

	public String getViewCount() {
		return ViewCount;
	}

	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}

}
