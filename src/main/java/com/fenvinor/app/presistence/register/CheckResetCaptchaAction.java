/*
 * Checks a password-reset code: LoginID and CAPTCHA go into the JSON body, and the check-reset
 * path is appended to url, so each instance should build its request only once.
 */
package com.fenvinor.app.presistence.register;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class CheckResetCaptchaAction extends AbsAction {

	private String LoginID, CAPTCHA;

	public CheckResetCaptchaAction(String loginID, String CAPTCHA) {
		this.LoginID = loginID;
		this.CAPTCHA = CAPTCHA;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加私有请求参数
		map.put("LoginID", LoginID);
		map.put("CAPTCHA", CAPTCHA);
		requestData = constructJson(map); // 生成请求返回的json字符串
		url = url + "/user/checkResetPasswordCAPTCHA";
	}
}
