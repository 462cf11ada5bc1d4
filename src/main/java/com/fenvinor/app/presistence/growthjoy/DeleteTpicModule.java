/*
 * Reads the DataCount field of a delete-topic response into a public string; the other parse hooks
 * are empty.
 */
package com.fenvinor.app.presistence.growthjoy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

public class DeleteTpicModule extends AbsParseModule {
    /**
     * Starts as an empty string and becomes null if the response has no DataCount key.
     */
    public  String DataCount="";
    @Override
    public void parseDetailInfo(JSONObject object) {
       DataCount=  object.getString("DataCount");
    }

    @Override
    public void parseListInfo(JSONArray array) {

    }

    @Override
    public void parseService(JSONArray array) {

    }

    @Override
    public void parserDoctorInfo(JSONObject object) {

    }
}
