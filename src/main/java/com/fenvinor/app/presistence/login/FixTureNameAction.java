/*
 * Builds a request that changes the user's nickname, sending UserID, LoginToken and NickName as
 * JSON to the update-nickname path.
 */
package com.fenvinor.app.presistence.login;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class FixTureNameAction extends AbsAction {

	private String UserID, LoginToken, NickName;

	public FixTureNameAction(String UserID, String LoginToken, String NickName) {
		this.UserID = UserID;
		this.LoginToken = LoginToken;
		this.NickName = NickName;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加公共参数
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		map.put("NickName", NickName);
		requestData = constructJson(map); // 生成请求返回的json字符串
		// Because the path is appended to url, each instance should build its request only once.
		url = url + "/user/updateUserNickName";
	}
}
