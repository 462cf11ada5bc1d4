/*
 * Holds one article-like record with ids, titles, text, tags, timestamps, link data, a cover and a
 * video. Most fields are strings, but ArticleID and LinkTargetType are ints, so they read as 0
 * when never set, not null. Unlike Aticale and Media, it does not implement Serializable.
 */
package com.fenvinor.app.module;

public class FocuseImage {
	/**
	 * As an int, ArticleID cannot tell an unset value from a real id of 0.
	 */
	int ArticleID;
	String ArticleTitle;
	String ArticleContent;
	/**
	 * Description and ArticleDescription are separate fields, each with its own accessors; setting
	 * one leaves the other untouched.
	 */
	String Description;
	String ArticleTag;
	String UpdateTime;
	String CreateTime;
	String PublishDate;
	/**
	 * LinkTargetID is a string even though its companion LinkTargetType is an int.
	 */
	String LinkTargetID;
	
	String CreateStaffID;
	String UpdateStaffID;
	String ACID;
	String ACTitle;
	String LinkURL;
	String ArticleDescription;
	String Cover;
	public String getArticleDescription() {
		return ArticleDescription;
	}

	public void setArticleDescription(String articleDescription) {
		ArticleDescription = articleDescription;
	}
	String Video;
	/**
	 * Declared after some accessors; like ArticleID it defaults to 0.
	 */
	int LinkTargetType;
	public int getArticleID() {
		return ArticleID;
	}

	public void setArticleID(int articleID) {
		ArticleID = articleID;
	}

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		ArticleTitle = articleTitle;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public void setArticleContent(String articleContent) {
		ArticleContent = articleContent;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getArticleTag() {
		return ArticleTag;
	}

	public void setArticleTag(String articleTag) {
		ArticleTag = articleTag;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getLinkTargetID() {
		return LinkTargetID;
	}

	public void setLinkTargetID(String linkTargetID) {
		LinkTargetID = linkTargetID;
	}

	public String getCreateStaffID() {
		return CreateStaffID;
	}

	public void setCreateStaffID(String createStaffID) {
		CreateStaffID = createStaffID;
	}

	public String getUpdateStaffID() {
		return UpdateStaffID;
	}

	public void setUpdateStaffID(String updateStaffID) {
		UpdateStaffID = updateStaffID;
	}

	public String getACID() {
		return ACID;
	}

	public void setACID(String aCID) {
		ACID = aCID;
	}

	public String getACTitle() {
		return ACTitle;
	}

	public void setACTitle(String aCTitle) {
		ACTitle = aCTitle;
	}

	public String getLinkURL() {
		return LinkURL;
	}

	public void setLinkURL(String linkURL) {
		LinkURL = linkURL;
	}

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String video) {
		Video = video;
	}

	public int getLinkTargetType() {
		return LinkTargetType;
	}

	public void setLinkTargetType(int linkTargetType) {
		LinkTargetType = linkTargetType;
	}


}
