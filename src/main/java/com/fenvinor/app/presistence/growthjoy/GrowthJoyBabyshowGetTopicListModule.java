/*
 * Parses a category topic-list response. parseDetailInfo keeps DataCount and RefreshTime from the
 * top-level object, and parseListInfo maps each array element to an Aticale, adding Media to its
 * getMediaList list for topic types 2 and 3. The per-item mapping matches GetMyTopicListModule
 * except that CheckStatus is not read.
 */
package com.fenvinor.app.presistence.growthjoy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.List;

public class GrowthJoyBabyshowGetTopicListModule extends AbsParseModule {
    public String DataCount;
    /**
     * Both stay null until parseDetailInfo runs, and become null if the response lacks either key.
     */
    public String RefreshTime;
    public List<Aticale> list;

    @Override
    public void parseDetailInfo(JSONObject object) {
        this.DataCount=object.getString("DataCount");
        this.RefreshTime=object.getString("RefreshTime");
    }

    @Override
    public void parseListInfo(JSONArray array) {
        // Replaced on each call, so only the latest page is held; an empty array gives an empty
        // list.
        list=new ArrayList<Aticale>();
        if(array.size()>0){
            for(int i=0;i<array.size();i++){
                Aticale aticale=new Aticale();
                // Fetched before any field is set; media found below are added to this list, and
                // nothing is set back on the Aticale.
                List<Media> mediaList=aticale.getMediaList();

                JSONObject jo=(JSONObject)array.get(i);

                aticale.setTopicID(jo.getString("TopicID"));
                aticale.setTopicTitle(jo.getString("TopicTitle"));
                aticale.setTopicDescription(jo.getString("TopicDescription"));
                aticale.setTopicDetail(jo.getString("TopicDetail"));
                aticale.setUserID(jo.getString("UserID"));
                aticale.setUserNickName(jo.getString("UserNickName"));
                aticale.setUserAvatar(jo.getString("UserAvatar"));
                aticale.setFavourCount(jo.getString("FavourCount"));
                aticale.setReplyCount(jo.getString("ReplyCount"));
                aticale.setRecordCreateTime(jo.getString("RecordCreateTime"));
                aticale.setLatestReplyTime(jo.getString("LatestReplyTime"));
                aticale.setRecordUpdateTime(jo.getString("RecordUpdateTime"));
                aticale.setHasFavour(jo.getString("HasFavour"));
                aticale.setTopicType(jo.getString("TopicType"));
                aticale.setViewCount(jo.getString("ViewCount"));
                aticale.setMediacount(jo.getString("MediaCount"));
                // The type just stored decides media parsing: "2" or "3" reads MediaList, and any
                // other value skips it even when media are present.
                if(aticale.getTopicType().equals("2") || aticale.getTopicType().equals("3")){
                    // MediaList is used without a presence check, so these topic types need it in
                    // the element.
                    JSONArray medialist=jo.getJSONArray("MediaList");
                    for(int j=0;j<medialist.size();j++){
                        JSONObject subjo=(JSONObject) medialist.get(j);
                        Media media=new Media();
                        media.setMediaID(subjo.getString("MediaID"));
                        media.setMediaType(subjo.getString("MediaType"));
                        media.setMediaUri(subjo.getString("MediaUri"));
                        mediaList.add(media);
                    }
                }
                list.add(aticale);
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
