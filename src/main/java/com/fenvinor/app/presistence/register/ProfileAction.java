/*
 * Builds the profile submission request. The constructors capture the mother and baby details, and
 * constructRequest reads the stored user session for UserID and LoginToken before adding those
 * details to the JSON body. An optional flag decides whether MotherBirthYear is sent at all. Any
 * exception thrown while building is printed and swallowed, so requestData and url can stay unset.
 */
package com.fenvinor.app.presistence.register;

import android.content.Context;

import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;

import java.util.HashMap;

public class ProfileAction extends AbsAction {

	private String TrueName, Gender, MotherAge, MotherBirthYear, MotherBirthMonth, MotherBirthDay, BabyBirthed, BabyGender, BabyBirthDate, BabyBirthWay, BabyName,
			DueDate, IsPremature;

	private Context mContext;

	/**
	 * This defaults to false, so the first constructor always sends MotherBirthYear; only the
	 * second constructor can set the flag.
	 */
	boolean hasMatherBirthYear = false;

	public ProfileAction(Context context, String TrueName, String Gender, String MotherAge, String MotherBirthYear, String MotherBirthMonth,
			String MotherBirthDay, String BabyBirthed, String BabyGender, String BabyBirthDate, String BabyBirthWay, String BabyName, String DueDate,
			String IsPremature) {
		this.mContext = context;
		this.TrueName = TrueName;
		this.Gender = Gender;
		this.MotherAge = MotherAge;
		this.MotherBirthYear = MotherBirthYear;
		this.MotherBirthMonth = MotherBirthMonth;
		this.MotherBirthDay = MotherBirthDay;
		this.BabyBirthed = BabyBirthed;
		this.BabyGender = BabyGender;
		this.BabyBirthDate = BabyBirthDate;
		this.BabyBirthWay = BabyBirthWay;
		this.BabyName = BabyName;
		this.DueDate = DueDate;
		this.IsPremature = IsPremature;
	}

	public ProfileAction(Context context, String TrueName, String Gender, String MotherAge, String MotherBirthYear, String MotherBirthMonth,
			String MotherBirthDay, String BabyBirthed, String BabyGender, String BabyBirthDate, String BabyBirthWay, String BabyName, String DueDate,
			String IsPremature, boolean hasMatherBirthYear) {
		this.mContext = context;
		this.TrueName = TrueName;
		this.Gender = Gender;
		this.MotherAge = MotherAge;
		this.MotherBirthYear = MotherBirthYear;
		this.MotherBirthMonth = MotherBirthMonth;
		this.MotherBirthDay = MotherBirthDay;
		this.BabyBirthed = BabyBirthed;
		this.BabyGender = BabyGender;
		this.BabyBirthDate = BabyBirthDate;
		this.BabyBirthWay = BabyBirthWay;
		this.BabyName = BabyName;
		this.DueDate = DueDate;
		this.IsPremature = IsPremature;
		this.hasMatherBirthYear = hasMatherBirthYear;
	}

	@Override
	public void constructRequest(HashMap<String, String> map) {
		// If reading the stored session throws, or a null result makes getUserID fail, the catch
		// prints the trace and returns. requestData and url are then left unchanged, the map may
		// be partly filled, and callers see no exception.
		try {
			// 附加公共参数
			UserInfo mUserInfo = SharePrefenceUtil.getUserInfo(mContext); // 获取持久化的用户登陆信息
			map.put("UserID", mUserInfo.getUserID());
			map.put("LoginToken", mUserInfo.getLoginToken());
			map.put("TrueName", TrueName);
			map.put("Gender", Gender);
			map.put("MotherAge", MotherAge);
			// When hasMatherBirthYear is true, the key is left out of the map entirely rather than
			// sent empty. When it is false, the value is sent even if it is null.
			if (!hasMatherBirthYear)
				map.put("MotherBirthYear", MotherBirthYear);
			map.put("MotherBirthMonth", MotherBirthMonth);
			map.put("MotherBirthDay", MotherBirthDay);
			map.put("BabyBirthed", BabyBirthed);
			map.put("BabyGender", BabyGender);
			map.put("BabyBirthDate", BabyBirthDate);
			map.put("BabyBirthWay", BabyBirthWay);
			map.put("BabyName", BabyName);
			map.put("DueDate", DueDate);
			map.put("IsPremature", IsPremature);
			requestData = constructJson(map); // 生成请求返回的json字符串
			LogUtils.i("完善信息");
			url = url + "/user/postProfile";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
