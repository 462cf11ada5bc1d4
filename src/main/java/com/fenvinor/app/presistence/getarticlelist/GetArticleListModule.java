/*
 * Reads an article-list response. parseDetailInfo takes the total count and refresh time from the
 * top-level object, and parseListInfo turns each array element into a FocuseImage held in
 * focuseImageList. The two methods fill separate fields, so their call order doesn't matter; the
 * service and doctor hooks do nothing.
 */
package com.fenvinor.app.presistence.getarticlelist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.List;

public class GetArticleListModule extends AbsParseModule {
    /**
     * Both stay null until parseDetailInfo runs, and become null if the response lacks the
     * matching key.
     */
    public String datacount=null;
    public String refreshtime=null;
    /**
     * Null until parseListInfo runs, and each call replaces it with a new list, so pages are not
     * accumulated here.
     */
    public List<FocuseImage> focuseImageList;

    @Override
    public void parseDetailInfo(JSONObject object) {
        datacount=object.getString("DataCount");
        refreshtime=object.getString("RefreshTime");
    }

    @Override
    public void parseListInfo(JSONArray array) {
        focuseImageList = new ArrayList<FocuseImage>();
        // The size check only skips the loop; an empty array still leaves an empty, non-null list.
        if(array.size()>0){
            for(int i=0;i<array.size();i++){
                // The cast assumes every element of the array is a JSON object.
                JSONObject jo=(JSONObject) array.get(i);

                FocuseImage focuseImage=new FocuseImage();

                focuseImage.setDescription(jo.getString("Description"));
                focuseImage.setACID(jo.getString("ACID"));
                focuseImage.setCover(jo.getString("Cover"));
                focuseImage.setACTitle(jo.getString("ACTitle"));
                focuseImage.setArticleTitle(jo.getString("ArticleTitle"));
                focuseImage.setArticleDescription(jo.getString("ArticleDescription"));
                focuseImage.setArticleContent(jo.getString("ArticleContent"));
                focuseImage.setLinkTargetID(jo.getString("LinkTargetID"));
                // LinkTargetType and ArticleID are read with getInteger, unlike the other fields,
                // so they arrive as Integer values and are null when absent.
                focuseImage.setLinkTargetType(jo.getInteger("LinkTargetType"));
                focuseImage.setArticleID(jo.getInteger("ArticleID"));
                focuseImage.setVideo(jo.getString("Video"));
                focuseImage.setArticleTag(jo.getString("ArticleTag"));
                focuseImage.setCreateStaffID(jo.getString("CreateStaffID"));
                focuseImage.setCreateTime(jo.getString("CreateTime"));
                focuseImage.setPublishDate(jo.getString("PublishDate"));
                focuseImage.setUpdateStaffID(jo.getString("UpdateStaffID"));
                focuseImage.setUpdateTime(jo.getString("UpdateTime"));

                focuseImageList.add(focuseImage);
            }
        }

    }

    @Override
    public void parseService(JSONArray array) {

    }

    @Override
    public void parserDoctorInfo(JSONObject object) {

    }
}
