/*
 * Builds the password reset request that proves identity with two security questions and their
 * answers for a login ID. Each answer is passed through MD5.md5 before going into the map, so
 * requestData holds the digests, not the typed text.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.MD5;

import java.util.HashMap;

public class ResetPswEncryptedAction extends AbsAction 
{
	private String LoginID;
	private String SecurityQuestion1;
	private String SecurityAnswer1;
	private String SecurityQuestion2;
	private String SecurityAnswer2;
	private String Password;
	
	public ResetPswEncryptedAction(String LoginID,String SecurityQuestion1,String SecurityAnswer1,String SecurityQuestion2,String SecurityAnswer2,String Password)
	{
		this.LoginID=LoginID;
		this.SecurityQuestion1=SecurityQuestion1;
		this.SecurityAnswer1=SecurityAnswer1;
		this.SecurityQuestion2=SecurityQuestion2;
		this.SecurityAnswer2=SecurityAnswer2;
		this.Password=Password;
	}
	
	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		map.put("LoginID", LoginID);
		map.put("SecurityQuestion1", SecurityQuestion1);
		map.put("SecurityAnswer1", MD5.md5(SecurityAnswer1));
		map.put("SecurityQuestion2", SecurityQuestion2);
		map.put("SecurityAnswer2", MD5.md5(SecurityAnswer2));
		map.put("Password", Password);
		requestData = constructJson(map);
		// Only the login ID is logged, so the answers and password stay out of the log.
		LogUtils.i("密保问题修改密码："+LoginID);
		url += "/user/resetPasswordBySecurityQuestion";
	}

}
