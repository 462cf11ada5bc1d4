/*
 * Builds the request that submits a bbs topic. The constructor stores the user, category, token
 * and topic fields. constructRequest copies all eight into the map, serialises it into requestData
 * and appends the submit path to url.
 */
package com.fenvinor.app.presistence.topic;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class SubmitTopicAction extends AbsAction{
    String UserID;
    String CategoryID;
    String LoginToken;
    String TopicType;
    String TopicTitle; 
    String TopicDescription;
    String TopicDetail;
    String MediaCount;
    /**
     * The parameter order differs from the field order: the login token comes second and the
     * category ID third, so callers must pass them that way. Every value, MediaCount included, is
     * a string.
     */
    public SubmitTopicAction(String userID,String LoginToken,String categoryID,String TopicType,String TopicTitle,String TopicDescription,String TopicDetail,String MediaCount){
        this.UserID = userID;
        this.CategoryID = categoryID;
        this.LoginToken = LoginToken;
        this.TopicType = TopicType;
        this.TopicTitle = TopicTitle;
        this.TopicDescription = TopicDescription;
        this.TopicDetail= TopicDetail;
        this.MediaCount = MediaCount;
    }
    @Override
    public void constructRequest(HashMap<String, String> map) {
        map.put("UserID", UserID);
        map.put("CategoryID", CategoryID);
        map.put("LoginToken", LoginToken);
        map.put("TopicType",TopicType);
        map.put("TopicTitle", TopicTitle);
        map.put("TopicDescription", TopicDescription);
        map.put("TopicDetail", TopicDetail);
        map.put("MediaCount", MediaCount);
        requestData = constructJson(map);
        url = url + "/bbs/submitTopic";
    }

}
