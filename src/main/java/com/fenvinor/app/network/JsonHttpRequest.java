/*
 * Turns a response stream into text and parses it with fastjson into backResult, which HttpTask
 * later hands to the module; the text is also returned. getContent reads line by line with the
 * platform default charset and joins the lines with no separator, so line breaks in the body are
 * dropped.
 */
package com.fenvinor.app.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonHttpRequest extends AbsHttpsRequest
{

    protected String parseContent(final InputStream content, boolean isFromCache)
            throws Exception
    {
        String str;
        try
        {
            str = getContent(content);
        }
        catch (IOException e)
        {
            throw e;
        }
        try
        {
            // Malformed text makes parseObject throw JSONException, which HttpTask reports as
            // parse_error.
            backResult = JSON.parseObject(str);
            return str;
        }
        catch (JSONException e)
        {
            throw e;
        }
    }

    /**
     * 获取指定data中的字符串
     */
    private String getContent(final InputStream content) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        BufferedReader r;
        try
        {
            r = new BufferedReader(new InputStreamReader(content));
            String line;
            // 下面这一块处理data，生成data的字符串方式为逐行读取
            while ((line = r.readLine()) != null)
            {
                sb.append(line);
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
}
