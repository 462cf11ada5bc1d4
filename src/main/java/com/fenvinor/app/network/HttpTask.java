/*
 * Runs one request off the UI thread and returns a map with either key "0" holding the parsed
 * module or key "1" holding an ErrorModule whose text comes from string resources. doInBackground
 * checks connectivity and lets the action build requestData from DeviceID and ApplicationID. It
 * sends that text as a form field named ht, or as a multipart body when the action has a fileBody.
 * It then runs the request with the timeout and cache settings and feeds the raw result to the
 * module's parse step. Subclasses must set context and requestInstent, and callers must set
 * actions and module, before execute; onPostExecute is left to subclasses.
 */
package com.fenvinor.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONException;
import com.fenvinor.app.base.ThreadActivity;
import com.fenvinor.app.constance.IConstants;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ParserError")
public class HttpTask extends AsyncTask<String, Void, HashMap<String, AbsModule>> {
	public AbsAction actions;
	public AbsModule module;
	protected HashMap<String, AbsModule> map;
	protected AbsHttpsRequest requestInstent;
	protected ThreadActivity context;
	/**
	 * Both timeouts are in milliseconds, so 6000 is 6 seconds.
	 */
	protected int connectTimeout = 6000;
	protected int soTimeOut = 6000;
	public boolean mUseCache = false;
	protected int mCacheEffective = 360;
	/**
	 * With a fileBody, "other" adds the file as MediaFile and "head" adds it as Avatar; any other
	 * value sends a multipart body with only the ht part.
	 */
	public String upLoadClassify = "other";

	@Override
	protected HashMap<String, AbsModule> doInBackground(String... params) {
		map = new HashMap<String, AbsModule>();
		// Without a connection the task returns before any action or request code runs.
		if (!isOpenNetwork()) {
			map.put("1", new ErrorModule(context.getResources().getString(
					com.fenvinor.app.R.string.no_open_net)));
			return map;
		} else {
			try {
				// 构造公用部分json
				HashMap<String, String> comMap = new HashMap<String, String>();
				comMap.put("DeviceID", IConstants.DeviceID);
				comMap.put("ApplicationID", IConstants.ApplicationID);
				// 发送请求
				actions.constructRequest(comMap);
				requestInstent.setRequestContent(actions.requestData);
				requestInstent.setmConnectionTimeOut(connectTimeout);
				requestInstent.setmSocketTimeOut(soTimeOut);
				HttpPost mRequest = new HttpPost(actions.url);
				if (actions.fileBody == null) {
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("ht", (String) actions.requestData));
					mRequest.setEntity(new UrlEncodedFormEntity(params1,
							"UTF-8"));
				} else {
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					if ("other".equals(upLoadClassify)) { // 文件上传
						reqEntity.addPart("MediaFile", actions.fileBody);
					} else if ("head".equals(upLoadClassify)) { // 头像上传
						reqEntity.addPart("Avatar", actions.fileBody);
					}
					reqEntity.addPart("ht", new StringBody((String) actions.requestData,
							Charset.forName("UTF-8")));
					reqEntity.getContentEncoding();
					mRequest.setEntity(reqEntity);
				}
				requestInstent.setHttpRequest(mRequest);
			} catch (Exception e) {
				e.printStackTrace();
				map.put("1", new ErrorModule(context.getResources().getString(
						com.fenvinor.app.R.string.request_error)));
				return map;
			}
			// 获得返回
			try {
				requestInstent.execute(mUseCache, mCacheEffective);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				map.put("1", new ErrorModule(context.getResources().getString(
						com.fenvinor.app.R.string.con_out_time)));
				return map;
			} catch (JSONException e) {
				map.put("1", new ErrorModule(context.getResources().getString(
						com.fenvinor.app.R.string.parse_error)));
				return map;
			} catch (Exception e) {
				map.put("1", new ErrorModule(context.getResources().getString(
						com.fenvinor.app.R.string.net_error_or_service_error)));
				return map;
			}
			// 解析数据
			try {
				// backResult was filled during execute; any exception from the module's parsing
				// becomes parse_error instead of a "0" entry.
				module.setMyObject(requestInstent.backResult);
				module.parseData();
			} catch (Exception e) {
				e.printStackTrace();
				map.put("1", new ErrorModule(context.getResources().getString(
						com.fenvinor.app.R.string.parse_error)));
				return map;
			}
			map.put("0", module);
			return map;
		}
	}

	public void setActitons(AbsAction actions) {
		this.actions = actions;
	}

	public void setModule(AbsModule module) {
		this.module = module;
	}

	/**
	 * Returns false when context is null, no network is active, or the lookup throws.
	 */
	private boolean isOpenNetwork() { // 网络检测
		boolean isConn = false;
		try {
			ConnectivityManager connectivity = null;
			if (context != null) {
				connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					isConn = true;
				}
			}
		} catch (Exception e) {
			isConn = false;
		}
		return isConn;
	}
}
