/*
 * Builds the request for replacing a user's avatar: the image file is wrapped in the inherited
 * fileBody as a multipart file part, while UserID and LoginToken go into the JSON request body and
 * the avatar path is appended to the inherited url.
 */
package com.fenvinor.app.presistence.header;

import android.content.Context;

import com.fenvinor.app.network.AbsAction;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;

public class UpLoadHeadAction extends AbsAction {

	private String UserID;
	private String LoginToken;
	private Context mContext;

	public UpLoadHeadAction(String UserID, String LoginToken, File file) {
		this.UserID = UserID;
		this.LoginToken = LoginToken;
		fileBody = new FileBody(file);
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加公共参数
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		requestData = constructJson(map); // 生成请求返回的json字符串
		url = url + "/user/updateAvatar";
	}
}
