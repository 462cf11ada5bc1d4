/*
 * Builds the request that replaces a signed-in user's two security questions and answers, with the
 * user ID and login token sent alongside. The answers go through MD5.md5 before entering the map,
 * the same way as in the security-question reset.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.MD5;

import java.util.HashMap;

public class UpdateEncryptedAction extends AbsAction {

	private String UserID;
	private String LoginToken;
	private String SecurityQuestion1;
	private String SecurityAnswer1;
	private String SecurityQuestion2;
	private String SecurityAnswer2;
	
	public UpdateEncryptedAction(String UserID,String LoginToken,String SecurityQuestion1,String SecurityAnswer1,String SecurityQuestion2,String SecurityAnswer2)
	{
		this.UserID=UserID;
		this.LoginToken=LoginToken;
		this.SecurityQuestion1=SecurityQuestion1;
		this.SecurityAnswer1=SecurityAnswer1;
		this.SecurityQuestion2=SecurityQuestion2;
		this.SecurityAnswer2=SecurityAnswer2;
	}
	
	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		map.put("UserID", UserID);
		map.put("LoginToken", LoginToken);
		map.put("SecurityQuestion1", SecurityQuestion1);
		map.put("SecurityAnswer1", MD5.md5(SecurityAnswer1));
		map.put("SecurityQuestion2", SecurityQuestion2);
		map.put("SecurityAnswer2", MD5.md5(SecurityAnswer2));
		requestData = constructJson(map);
		// Only the user ID is logged, not the questions or answers.
		LogUtils.i("修改密保问题："+UserID);
		// Appended to url on every call, so one instance should build one request.
		url += "/user/updateSecurityQuestion";
	}
	
	
}
