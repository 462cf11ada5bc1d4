/*
 * Builds the registration request. The constructor loads the stored baiduUserID/baiduChannelID
 * pair, and constructRequest sends the login ID, the code, the security questions and device
 * details, hashing the password and both answers with MD5 first.
 */
package com.fenvinor.app.presistence.register;

import android.content.Context;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.GetPhoneMeg;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.util.HashMap;

public class RegisterAction extends AbsAction {

	private String LoginID, Password, CAPTCHA, SecurityQuestion1, SecurityAnswer1, SecurityQuestion2, SecurityAnswer2, baiduUserID, baiduChannelID;

	private Context mContext;

	public RegisterAction(Context context, String LoginID, String Password, String CAPTCHA, String SecurityQuestion1, String SecurityAnswer1,
			String SecurityQuestion2, String SecurityAnswer2) {
		this.mContext = context;
		this.LoginID = LoginID;
		this.Password = Password;
		this.CAPTCHA = CAPTCHA;
		this.SecurityQuestion1 = SecurityQuestion1;
		this.SecurityAnswer1 = SecurityAnswer1;
		this.SecurityQuestion2 = SecurityQuestion2;
		this.SecurityAnswer2 = SecurityAnswer2;
		setBaiduInfo();

	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加私有请求参数
		map.put("LoginID", LoginID);
		// The password and the two security answers go out as MD5 digests, while the questions and
		// CAPTCHA stay as entered, so the raw secret values never enter the JSON body.
		map.put("Password", MD5.md5(Password));
		map.put("CAPTCHA", CAPTCHA);
		map.put("SecurityQuestion1", SecurityQuestion1);
		map.put("SecurityAnswer1", MD5.md5(SecurityAnswer1));
		map.put("SecurityQuestion2", SecurityQuestion2);
		map.put("SecurityAnswer2", MD5.md5(SecurityAnswer2));
		map.put("DeviceSN", GetPhoneMeg.getImei(mContext));
		map.put("DeviceModel", GetPhoneMeg.getPhoneModel());
		map.put("OSVersion", GetPhoneMeg.getOSversion());
		map.put("BaiduUserID", baiduUserID);
		map.put("BaiduChannelID", baiduChannelID);
		requestData = constructJson(map); // 生成请求返回的json字符串
		LogUtils.i("注册");
		url = url + "/user/register";
	}
	
	/**
	 * Uses the same parsing as at login: the piece before the first colon becomes baiduUserID and
	 * the second piece becomes baiduChannelID. An empty string leaves both null, and a string with
	 * no colon makes index 1 throw.
	 */
	private void setBaiduInfo() {
		String info = SharePrefenceUtil.getBaiduInfo(mContext);
		if (!info.equals("")) {
			baiduUserID = info.split(":")[0];
			baiduChannelID = info.split(":")[1];
		}
	}
}
