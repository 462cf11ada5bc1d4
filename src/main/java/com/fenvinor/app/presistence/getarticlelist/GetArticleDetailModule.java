/*
 * Copies one article's fields from a parsed JSON object into a public string map, keyed by the
 * JSON field names. Only parseDetailInfo does any work; the list, service and doctor hooks
 * inherited from AbsParseModule are left empty.
 */
package com.fenvinor.app.presistence.getarticlelist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.network.AbsParseModule;

import java.util.HashMap;

public class GetArticleDetailModule extends AbsParseModule {
    /**
     * Created with the instance and never cleared, so parsing a second response overwrites
     * matching keys instead of starting fresh.
     */
    public HashMap<String,String> map = new HashMap<String,String>();

    @Override
    public void parseDetailInfo(JSONObject object) {
        // Each value comes from fastjson's getString, so a field missing from the response is
        // stored as null under its key rather than skipped.
        map.put("ArticleID",object.getString("ArticleID"));
        map.put("ArticleTitle",object.getString("ArticleTitle"));
        map.put("ArticleContent",object.getString("ArticleContent"));
        map.put("Description",object.getString("Description"));
        map.put("ArticleTag",object.getString("ArticleTag"));
        map.put("CreateTime",object.getString("CreateTime"));
        map.put("UpdateTime",object.getString("UpdateTime"));
        map.put("PublishDate",object.getString("PublishDate"));
        map.put("Cover",object.getString("Cover"));
        map.put("Video",object.getString("Video"));
        map.put("LinkURL",object.getString("LinkURL"));
        map.put("LinkTargetType",object.getString("LinkTargetType"));
        map.put("LinkTargetID",object.getString("LinkTargetID"));
        map.put("CreateStaffID",object.getString("CreateStaffID"));
        map.put("UpdateStaffID",object.getString("UpdateStaffID"));
        map.put("",object.getString(""));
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
