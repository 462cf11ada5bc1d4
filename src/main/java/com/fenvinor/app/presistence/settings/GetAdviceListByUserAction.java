/*
 * Builds the request that fetches a user's advice list. The constructor stores the user ID, login
 * token and sequence. constructRequest puts them, with the device and application IDs from
 * IConstants, into the map, serialises it into requestData and appends the endpoint path.
 */
package com.fenvinor.app.presistence.settings;

import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetAdviceListByUserAction extends AbsAction {

    String UserID;
    String LoginToken;
    String Sequence;

    public GetAdviceListByUserAction(String UserID, String LoginToken,
                                     String Sequence) {
        this.UserID = UserID;
        this.LoginToken = LoginToken;
        this.Sequence = Sequence;
    }

    @Override
    public void constructRequest(HashMap<String, String> map) {
        map.put("DeviceID", IConstants.DeviceID);
        map.put("ApplicationID",
                IConstants.ApplicationID);
        map.put("LoginToken", LoginToken);
        map.put("UserID", UserID);
        map.put("Sequence", Sequence);
        requestData = constructJson(map);
        // The path is appended to url in place, so each call adds it again.
        url = url + "/other/getAdviceListByUser";
    }
}
