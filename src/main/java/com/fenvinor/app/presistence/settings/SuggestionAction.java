/*
 * Builds the feedback submission request. The constructor keeps the user ID, content, login token
 * and contact info. constructRequest adds the phone model and OS version, serialises the map into
 * requestData and appends the advice path to url.
 */
package com.fenvinor.app.presistence.settings;

import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.GetPhoneMeg;

import java.util.HashMap;

public class SuggestionAction extends AbsAction {
    
    String UserID;
    String Content;
    String LoginToken;
    String ContactInfo;
    public SuggestionAction(String UserID, String content,
            String LoginToken, String ContactInfo) {
        this.UserID = UserID;
        this.Content = content;
        this.LoginToken = LoginToken;
        this.ContactInfo = ContactInfo;
    }


    @Override
    public void constructRequest(HashMap<String, String> map) {
        map.put("LoginToken", LoginToken);
        map.put("UserID", UserID);
        map.put("Content", Content);
        map.put("ContactInfo",ContactInfo);
        // Device details are read when the request is built, not in the constructor.
        map.put("DeviceModel", GetPhoneMeg.getPhoneModel());
        map.put("OSVersion", GetPhoneMeg.getOSversion());
        requestData = constructJson( map);
        url = url + "/other/advice";
    }

}
