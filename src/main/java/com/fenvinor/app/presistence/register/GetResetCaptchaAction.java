/*
 * Builds the request that asks the server to send a password-reset code for a login ID, with
 * LoginID as the only JSON field.
 */
package com.fenvinor.app.presistence.register;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetResetCaptchaAction extends AbsAction {

	private String LoginID;

	/*
	 * 获取验证码
	 */
	public GetResetCaptchaAction(String loginID) {
		this.LoginID = loginID;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加私有请求参数
		map.put("LoginID", LoginID);
		requestData = constructJson(map); // 生成请求返回的json字符串
		url = url + "/user/sendResetPasswordCAPTCHA";
	}
}
