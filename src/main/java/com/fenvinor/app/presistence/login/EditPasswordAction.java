/*
 * Builds a password-change request that carries the user's ID, login token, current password and
 * new password as JSON, then points the inherited url at the edit-password path.
 */
package com.fenvinor.app.presistence.login;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;

import java.util.HashMap;

public class EditPasswordAction extends AbsAction {

	private String UserID;
	private String LoginToken;
	private String CurrentPassword;
	private String NewPassword;

	public EditPasswordAction(String UserID, String LoginToken,
			String CurrentPassword, String NewPassword) {
		this.UserID = UserID;
		this.LoginToken = LoginToken;
		this.CurrentPassword = CurrentPassword;
		this.NewPassword = NewPassword;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// 附加公共参数
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		map.put("CurrentPassword", CurrentPassword);
		map.put("NewPassword", NewPassword);
		requestData = constructJson(map); // 生成请求返回的json字符串
		LogUtils.i("修改密码");
		// This appends to url rather than assigning it, so constructRequest must run once per
		// instance; a second call would add the path twice.
		url = url + "/user/editUserPassword";
	}
}
