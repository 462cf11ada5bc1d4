/*
 * Builds the login request. The constructor loads the stored baiduUserID/baiduChannelID pair, and
 * constructRequest combines that pair with the credentials and with device details read at build
 * time into the JSON body.
 */
package com.fenvinor.app.presistence.login;

import android.content.Context;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.GetPhoneMeg;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.util.HashMap;

public class LoginAction extends AbsAction {

	private String loginID, password, baiduUserID, baiduChannelID;
	private Context mContext;

	/*
	 * 参数：@param loginID 手机号码
	 */
	public LoginAction(Context context, String loginID, String password) {
		mContext = context;
		this.loginID = loginID;
		this.password = password;
		setBaiduInfo();
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加私有请求参数
		map.put("LoginID", loginID);
		// The password is put into the map exactly as received; no hashing happens here.
		map.put("Password", password);
		map.put("DeviceSN", GetPhoneMeg.getImei(mContext));
		map.put("DeviceModel", GetPhoneMeg.getPhoneModel());
		map.put("OSVersion", GetPhoneMeg.getOSversion());
		map.put("BaiduUserID", baiduUserID);
		map.put("BaiduChannelID", baiduChannelID);
		requestData = constructJson(map); // 生成请求返回的json字符串
		LogUtils.i("登录");
		url = url + "/user/login";
	}

	private void addPublicParameter(HashMap<String, String> map) {

	}
	
	/**
	 * Splits the stored string at the colon, so "u1:c9" gives baiduUserID "u1" and baiduChannelID
	 * "c9". An empty string leaves both fields null, and they then go into the map as null values.
	 * A non-empty string with no colon makes index 1 throw.
	 */
	private void setBaiduInfo() {
		String info = SharePrefenceUtil.getBaiduInfo(mContext);
		if (!info.equals("")) {
			baiduUserID = info.split(":")[0];
			baiduChannelID = info.split(":")[1];
		}
	}
}
