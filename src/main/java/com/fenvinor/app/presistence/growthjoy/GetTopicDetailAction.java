/*
 * Builds a single-topic request from a topic ID and page size, writes both into params, serializes
 * them, logs the JSON and appends the get-topic path to url.
 */
package com.fenvinor.app.presistence.growthjoy;

import android.util.Log;

import com.fenvinor.app.network.AbsAction;

import java.util.HashMap;

public class GetTopicDetailAction extends AbsAction{
    String TopicID;
    String PageSize;
    public GetTopicDetailAction(String topicID,String pagesize) {
        super();
        this.TopicID = topicID;
        this.PageSize = pagesize;
    }

    @Override
    public void constructRequest(HashMap<String, String> params) {
        params.put("TopicID",TopicID);
        params.put("PageSize",PageSize);
        requestData=constructJson(params);
        // Logged under tag hz after serialization, so the log shows the params as built.
        Log.i("hz", "情感详情+宝宝之星：" + requestData);
        url+="/bbs/getTopic";
    }
}
