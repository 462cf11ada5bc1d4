/*
 * Builds the update-check request from the client version passed to the constructor.
 */
package com.fenvinor.app.presistence.checkupdate;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class UpdateAction extends AbsAction {

	String ClientVersion;
	public UpdateAction(String ClientVersion){
		this.ClientVersion = ClientVersion ;
	}
	@Override
	public void constructRequest(HashMap<String, String> map) {
		map.put("ClientVersion", ClientVersion);
		requestData = constructJson(map);
		// Appends to url, so calling constructRequest twice on one instance doubles the path.
		url += "/system/checkUpdate";
	}
	
}
