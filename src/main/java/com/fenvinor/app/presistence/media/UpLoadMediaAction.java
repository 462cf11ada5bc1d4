/*
 * Builds a media upload request: the file goes into the inherited fileBody, and TopicID,
 * CategoryID and VerifyCode form the JSON body sent to the upload-media path.
 */
package com.fenvinor.app.presistence.media;

import com.fenvinor.app.network.AbsAction;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;

public class UpLoadMediaAction extends AbsAction {

	String TopicID;
	String CategoryID;
	String VerifyCode;

	/**
	 * The constructor takes CategoryID before TopicID, the reverse of the field order, so callers
	 * must pass the two in that order.
	 */
	public UpLoadMediaAction(String CategoryID,String TopicID, String VerifyCode, File file) {
		this.TopicID = TopicID;
		this.CategoryID = CategoryID;
		this.VerifyCode = VerifyCode;
		fileBody = new FileBody(file);
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		map.put("TopicID", TopicID);
		map.put("CategoryID", CategoryID);
		map.put("VerifyCode", VerifyCode);
		requestData = constructJson(map); // 生成请求返回的json字符串
		url = url + "/bbs/uploadMedia";
	}
}
