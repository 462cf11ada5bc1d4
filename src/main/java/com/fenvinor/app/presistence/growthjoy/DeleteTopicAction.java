/*
 * Builds a delete-topic request from a user ID, login token and topic ID list. The three go into
 * params, constructJson's result is stored in requestData, and the delete path is appended to url.
 */
package com.fenvinor.app.presistence.growthjoy;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class DeleteTopicAction  extends AbsAction{

    String UserID;
    String LoginToken;
    String TopicIDList;

    public DeleteTopicAction(String UserID,String LoginToken,String TopicIDList){
        super();
        this.UserID = UserID;
        this.LoginToken = LoginToken;
        this.TopicIDList = TopicIDList;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("UserID",UserID);
        params.put("LoginToken",LoginToken);
        // The ID list is passed through as one string; how several IDs are joined is up to the
        // caller.
        params.put("TopicIDList",TopicIDList);
        requestData = constructJson(params);
        url+="/bbs/deleteTopic";
    }

}
