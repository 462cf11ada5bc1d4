/*
 * Builds the password reset request that uses a CAPTCHA for a login ID, putting the new password
 * into the map only after MD5.md5 has been applied.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.MD5;

import java.util.HashMap;

public class ResetPswPhoneAction extends AbsAction{

	private String LoginID;
	private String CAPTCHA;
	private String Password;
	
	public ResetPswPhoneAction(String LoginID,String CAPTCHA,String Password)
	{
		this.LoginID=LoginID;
		this.CAPTCHA=CAPTCHA;
		this.Password=Password;
	}
	
	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		map.put("LoginID", LoginID);
		map.put("CAPTCHA", CAPTCHA);
		map.put("Password", MD5.md5(Password));
		requestData = constructJson(map);
		// Each call appends the path to url again.
		url += "/user/resetPasswordByCAPTCHA";
	}

}
