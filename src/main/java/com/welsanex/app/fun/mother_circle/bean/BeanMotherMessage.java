/*
 * Maps one reply notification from the server's JSON onto public fields that Gson fills by name,
 * and parseJsonData turns a whole response into a list of them.
 */
package com.welsanex.app.fun.mother_circle.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsanex.app.fun.grow.bean.AlbumDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanMotherMessage {
    public String UserID;
    public String UserNickName;
    public String Avatar;
    public String BabyBirthDate;
    public String ReplyType;
    public String ReplyContent;
    public String ReplyTime;
    public String CategoryID;
    public String TopicID;
    public String TopicTitle;
    public String TopicDescription;
    public String MediaUri;
    public AlbumDetail AlbumDetail;

    /**
     * Expects the array under Result.ListInfo, turns that array back into a string and has Gson
     * read it as a list of beans. On a JSONException the stack trace is printed, and Gson still
     * runs on the unchanged data string.
     */
    public static ArrayList<BeanMotherMessage> parseJsonData(String jsonString) {
        String data = "";
        try {
            JSONObject jobj = new JSONObject(jsonString);
            JSONObject object = (JSONObject) jobj.get("Result");
            JSONArray jsonArray = object.getJSONArray("ListInfo");
            data = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        ArrayList<BeanMotherMessage> testArraylist = gson.fromJson(data, new TypeToken<List<BeanMotherMessage>>() {
        }.getType());
        return testArraylist;
    }
}
