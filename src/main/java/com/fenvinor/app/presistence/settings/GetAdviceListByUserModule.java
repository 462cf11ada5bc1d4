/*
 * Parses the advice-list reply into a GetAdviceListByUser record. parseDetailInfo creates the
 * record and sets its data count, and parseListInfo turns each array element into a GetAdviceItem
 * and attaches the list. parseListInfo writes into advicebyuser, so parseDetailInfo must have run
 * first on the same instance. The service and doctor hooks do nothing.
 */
package com.fenvinor.app.presistence.settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.module.GetAdviceItem;
import com.fenvinor.app.module.GetAdviceListByUser;
import com.fenvinor.app.network.AbsParseModule;

import java.util.ArrayList;

public class GetAdviceListByUserModule extends AbsParseModule{
    GetAdviceListByUser advicebyuser;
	@Override
	public void parseDetailInfo(JSONObject obj) {
		advicebyuser = new GetAdviceListByUser();
		advicebyuser.setDataCount(obj.getString("DataCount"));
	}

	@Override
	public void parseListInfo(JSONArray obj) {
		// An empty array leaves the record's list unset.
		if (obj.size() > 0){
			ArrayList<GetAdviceItem> list = new ArrayList<GetAdviceItem>();
			for (int i=0; i<obj.size(); i++){
			    GetAdviceItem item  = new GetAdviceItem();
	             // Each element must be a JSON object, or this cast throws.
	             JSONObject jo = (JSONObject) obj.get(i);
	             item.setFeedbackID(jo.getString("FeedbackID"));
	             item.setTextContent(jo.getString("TextContent"));
	             item.setUserID(jo.getString("UserID"));
	             item.setContactInfo(jo.getString("ContactInfo"));
	             item.setRecordCreateTime(jo.getString("RecordCreateTime")); 
	             item.setSourceApplicationID(jo.getString("SourceApplicationID"));
	             item.setSourceClientType(jo.getString("SourceClientType"));
	             item.setReplyStatus(jo.getString("ReplyStatus"));
	             item.setReplyContent(jo.getString("ReplyContent"));
	             item.setOSVesrion(jo.getString("OSVesrion"));
	             item.setDeviceModel(jo.getString("DeviceModel"));
	             list.add(item);
	             // The same list is set again on every pass, so after the loop the record holds
	             // all items.
	             advicebyuser.setList(list);
			}
		}
	}

	@Override
	public void parseService(JSONArray obj) {
		
	}

	@Override
	public void parserDoctorInfo(JSONObject obj) {
		
	}

}
