/*
 * Base for response handlers: HttpTask hands the raw response to setMyObject and then calls
 * parseData, which subclasses implement to fill status, message and type.
 */
package com.fenvinor.app.network;

import com.alibaba.fastjson.JSONObject;

public abstract class AbsModule
{

    public abstract void parseData() throws Exception;

    protected Object result;

    protected JSONObject jsonObj;

    protected JSONObject backJson;

    public String message;

    public String status;

    public String type;

    public void setMyObject(Object parse) {
        result = parse;
    }
}
