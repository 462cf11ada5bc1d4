/*
 * Parses the topic submission reply. parseDetailInfo reads the new TopicID and copies each
 * VerifyCodeList element as a string into the public list, which callers read afterwards. The
 * other hooks do nothing.
 */
package com.fenvinor.app.presistence.topic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;

public class SubmitTopicModule extends AbsParseModule{
    public ArrayList<String> VerifyCodeList;
    public String TopicID;
    @Override
    public void parseDetailInfo(JSONObject obj) {
        // The list is recreated on each call, so a later parse replaces the earlier codes instead
        // of adding to them.
        VerifyCodeList = new ArrayList<String>();
        this.TopicID = obj.getString("TopicID");
        JSONArray array = obj.getJSONArray("VerifyCodeList");
        for(int i = 0;i < array.size(); i++){
            VerifyCodeList.add(array.get(i).toString());
        }
    }

    @Override
    public void parseListInfo(JSONArray obj) {
        
    }

    @Override
    public void parseService(JSONArray obj) {
        
    }

    @Override
    public void parserDoctorInfo(JSONObject obj) {
        
    }

}
