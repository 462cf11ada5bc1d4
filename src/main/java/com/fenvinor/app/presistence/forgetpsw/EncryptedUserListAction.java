/*
 * Builds the request for the security questions bound to one account, identified by the login ID
 * given to the constructor, and logs the full request JSON.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;

import java.util.HashMap;

public class EncryptedUserListAction extends AbsAction{

	String LoginID;
	
	public EncryptedUserListAction(String LoginID)
	{
		this.LoginID=LoginID;
	}
	
	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		map.put("LoginID", LoginID);
		requestData = constructJson(map);
		LogUtils.i("用户绑定密保问题列表："+requestData);
		url += "/user/getUserSecurityQuestionList";
	}

}
