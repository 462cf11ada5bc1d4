/*
 * Reads the common envelope of a JSON response. parseData casts the stored result to a JSONObject
 * and takes Type, Status and Message from its Result object. Only when Status is "200" does it
 * pass each section that is present (DetailInfo, ListInfo, Service, DoctorInfo) to its abstract
 * hook, in that order. isReturn becomes true once parsing finishes without an exception, whatever
 * the status.
 */
package com.fenvinor.app.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class AbsParseModule extends AbsModule
{
    private static final String TAG = "result";

    public boolean isReturn = false;

    public void parseData() throws Exception
    {
        try
        {
            // setMyObject must have run first. A result that is not a JSONObject throws
            // ClassCastException, and a missing Result or Status leads to a NullPointerException;
            // both reach HttpTask, which reports them as a parse error.
            backJson = (JSONObject)result;
            Log.i(TAG, "请求返回：" + result);
            JSONObject resultObj = backJson.getJSONObject("Result");
            type = resultObj.getString("Type");
            status = resultObj.getString("Status");
            message = resultObj.getString("Message");
            if (status.equals("200"))
            {
                if (resultObj.containsKey("DetailInfo"))
                {
                    parseDetailInfo(resultObj.getJSONObject("DetailInfo"));
                }
                if (resultObj.containsKey("ListInfo"))
                {
                    JSONArray jsonArray = resultObj.getJSONArray("ListInfo");
                    parseListInfo(jsonArray);
                }
                if (resultObj.containsKey("Service"))
                {
                    JSONArray jsonArray = resultObj.getJSONArray("Service");
                    parseService(jsonArray);
                }
                if (resultObj.containsKey("DoctorInfo"))
                {
                    parserDoctorInfo(resultObj.getJSONObject("DoctorInfo"));
                }

            }
            isReturn = true;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public abstract void parseDetailInfo(JSONObject jsonObj);

    public abstract void parseService(JSONArray jArray);

    public abstract void parserDoctorInfo(JSONObject jsonObj);

    public abstract void parseListInfo(JSONArray jArray);
}
