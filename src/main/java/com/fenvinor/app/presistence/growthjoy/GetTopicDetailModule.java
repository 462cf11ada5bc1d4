/*
 * Turns a topic-detail response into one list of string maps. parseDetailInfo adds the topic
 * itself and collects its media into medialist, and parseListInfo appends one map per reply. Both
 * append to the same list, so parseDetailInfo must run first for index 0 to be the topic. The map
 * field is reused for the entry being built.
 */
package com.fenvinor.app.presistence.growthjoy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTopicDetailModule extends AbsParseModule {

    /**
     * Points at whichever map was built last; read entries from list instead.
     */
    public HashMap<String,String> map;
    /**
     * Never cleared, so each parse call on the same instance adds to earlier results.
     */
    public ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
    public ArrayList<Media> medialist = new ArrayList<Media>();

    @Override
    public void parseDetailInfo(JSONObject object) {
        map=new HashMap<String,String>();
        //主题帖的内容
        map.put("TopicTitle", object.getString("TopicTitle"));
        map.put("TopicContent", object.getString("TopicContent"));
        map.put("TopicCategory", object.getString("TopicCategory"));
        map.put("UserID", object.getString("UserID"));
        map.put("UserName", object.getString("UserName"));
        map.put("FavourCount", object.getString("FavourCount"));
        map.put("ReplyCount", object.getString("ReplyCount"));
        map.put("RecordCreateTime", object.getString("RecordCreateTime"));
        map.put("RecordUpdateTime", object.getString("RecordUpdateTime"));
        map.put("LatestReplyTime", object.getString("LatestReplyTime"));
        map.put("RefreshTime", object.getString("RefreshTime"));
        map.put("UserAvatar", object.getString("UserAvatar"));
        map.put("TopicDetail", object.getString("TopicDetail"));
        map.put("TopicDescription", object.getString("TopicDescription"));
        map.put("ViewCount", object.getString("ViewCount"));
        map.put("UserNickName", object.getString("UserNickName"));
        map.put("HasFavour", object.getString("HasFavour"));
        map.put("TopicID", object.getString("TopicID"));

        //主题帖的media集合详情
        String mediacount=object.getString("MediaCount");
        map.put("MediaCount",mediacount);
        // Only a null or empty MediaCount skips the media loop, so "0" still reads MediaList. For
        // example, MediaCount "2" with two MediaList entries adds two Media to medialist.
        if(!(mediacount==null || mediacount.equals(""))){
            JSONArray mediaarray=object.getJSONArray("MediaList");
            for(int i=0;i<mediaarray.size();i++){
                Media media=new Media();
                JSONObject mediajo=(JSONObject)mediaarray.get(i);
                media.setMediaID(mediajo.getString("MediaID"));
                media.setMediaType(mediajo.getString("MediaType"));
                media.setMediaUri(mediajo.getString("MediaUri"));
                medialist.add(media);
            }
        }

        // Added after its media are read; each parseDetailInfo call adds one topic map.
        list.add(map);

    }

    @Override
    public void parseListInfo(JSONArray array) {
        // An empty array adds nothing to list.
        if(array.size()>0){
            for(int i=0;i<array.size();i++){
                JSONObject jo=(JSONObject)array.get(i);
                //主题帖回复详情
                map=new HashMap<String,String>();
                map.put("UserID",jo.getString("UserID"));
                // The reply's nickname is stored under the key UserName, whereas the topic map
                // keeps UserName and UserNickName separately.
                map.put("UserName",jo.getString("UserNickName"));
                map.put("ReplyID",jo.getString("ReplyID"));
                map.put("ReplyContent",jo.getString("ReplyContent"));
                map.put("RecordCreateTime",jo.getString("RecordCreateTime"));
                map.put("RecordUpdateTime",jo.getString("RecordUpdateTime"));
                map.put("UserAvatar",jo.getString("UserAvatar"));
                list.add(map);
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
