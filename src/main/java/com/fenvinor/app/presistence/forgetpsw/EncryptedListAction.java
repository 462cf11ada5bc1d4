/*
 * Builds the request for the full security-question list; it adds no parameters of its own, so the
 * body holds only what the caller's map already contains.
 */
package com.fenvinor.app.presistence.forgetpsw;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;

import java.util.HashMap;

public class EncryptedListAction extends AbsAction {

	@Override
	public void constructRequest(HashMap<String, String> map) 
	{
		requestData = constructJson(map);
		LogUtils.i("密保问题列表："+requestData);
		url += "/user/getSecurityQuestionList";
	}

}
