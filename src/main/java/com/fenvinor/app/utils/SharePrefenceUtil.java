/*
 * Persists app settings and objects in three private SharedPreferences files. Objects are stored
 * as fastjson strings and parsed back by the matching getters. The general file holds the
 * first-use flag, Baidu info and objects saved by saveObject. The user file holds the login
 * session data, which clearShareUserData wipes as a whole. The profile file holds the profile and
 * recent broadcast and survives that wipe. Every write uses commit, which writes synchronously,
 * and its boolean result is ignored.
 */
package com.fenvinor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.module.YoukuGroup;

public class SharePrefenceUtil {

  /**
   * Which file a key lives in decides whether clearShareUserData removes it.
   */
  public static final String SP_NAME = "sp_confinement";
  public static final String SP_PROFILE_NAME = "sp_profile_confinement";
  public static final String SP_USER_NAME = "sp_user_confinement";

  private static String USER_INFO = "userinfo";
  private static String USER_PASSWORD = "user_password";
  private static String PROFILE = "profile";
  private static String RECENT_BROADCAST = "recent_broadcast";
  private static String FIRST_USE_APP = "first_use_app";
  private static String IS_LOGINED = "is_logined";
  private static String BAIDU_INFO = "baidu_info";
  private static String IS_BORN = "is_born";
  private static String HAS_DELETE_DIR = "has_delete_dir";
  private static String VERSION_NAME = "version_name";

  /**
   * Writes to the general file rather than the user file, so clearShareUserData leaves it in
   * place. A second save under the same key replaces the first.
   */
  public static void saveObject(Context context, String key, Object obj) {
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    String alibabaJson = JSON.toJSONString(obj);
    sp.edit().putString(key, alibabaJson).commit();
  }

  /**
   * Removes every key in the user file: user info, password, the login, born and delete-dir flags,
   * and the version name. Afterwards getIsLogined returns "-1" and getVersionName returns "0.0.1".
   */
  public static void clearShareUserData(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.commit();
  }

  public static void setFirstUseApp(Context context, boolean isFirst) {
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(FIRST_USE_APP, isFirst);
    editor.commit();
  }

  /**
   * Defaults to true, so a fresh install reads as first use until setFirstUseApp(context, false)
   * is called.
   */
  public static boolean getFirstUseApp(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sp.getBoolean(FIRST_USE_APP, true);
  }

  public static void setIsLogined(Context context, String isLogined) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(IS_LOGINED, isLogined);
    editor.commit();
  }

  /**
   * Flags are stored as strings; "-1" means never set or cleared since, so callers compare text
   * rather than booleans.
   */
  public static String getIsLogined(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    return sp.getString(IS_LOGINED, "-1");
  }

  public static void setIsBorn(Context context, String isBorn) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(IS_BORN, isBorn);
    editor.commit();
  }

  public static String getIsBorn(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    return sp.getString(IS_BORN, "-1");
  }

  /**
   * Returns null when nothing is stored, because the empty default is never parsed.
   */
  public static UserInfo getUserInfo(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    UserInfo info = null;
    String alibabaJson = sp.getString(USER_INFO, "");
    if (!alibabaJson.equals("")) {
      info = JSON.parseObject(alibabaJson, UserInfo.class);
    }
    return info;
  }

  public static void saveUserInfo(Context context, UserInfo info) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    String alibabaJson = JSON.toJSONString(info);
    sp.edit().putString(USER_INFO, alibabaJson).commit();
  }

  public static void saveProfile(Context context, UserInfo info) {
    SharedPreferences sp = context.getSharedPreferences(SP_PROFILE_NAME, Context.MODE_PRIVATE);
    String alibabaJson = JSON.toJSONString(info);
    // Logs the full profile JSON before saving it.
    LogUtils.i("完善资料 " + alibabaJson);
    sp.edit().putString(PROFILE, alibabaJson).commit();
  }

  public static UserInfo getProfile(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_PROFILE_NAME, Context.MODE_PRIVATE);
    UserInfo info = null;
    String alibabaJson = sp.getString(PROFILE, "");
    if (!alibabaJson.equals("")) {
      info = JSON.parseObject(alibabaJson, UserInfo.class);
    }
    return info;
  }

  /**
   * Unlike getUserInfo, returns a fresh empty YoukuGroup rather than null when nothing is stored.
   */
  public static YoukuGroup getRecentBroadCast(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_PROFILE_NAME, Context.MODE_PRIVATE);
    YoukuGroup group = new YoukuGroup();
    String alibabaJson = sp.getString(RECENT_BROADCAST, "");
    if (!alibabaJson.equals("")) {
      group = JSON.parseObject(alibabaJson, YoukuGroup.class);
    }
    return group;
  }

  public static void saveRecendBroadCast(Context context, YoukuGroup group) {
    SharedPreferences sp = context.getSharedPreferences(SP_PROFILE_NAME, Context.MODE_PRIVATE);
    String alibabaJson = JSON.toJSONString(group);
    sp.edit().putString(RECENT_BROADCAST, alibabaJson).commit();
  }

  /**
   * name picks the file, so any of the three files above or another one can be targeted.
   * getBoolean defaults to false, unlike getFirstUseApp, which defaults to true.
   */
  public static void saveBoolean(Context context, String name, String key, boolean isTrue) {
    SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    SharedPreferences.Editor ep = sp.edit();
    ep.putBoolean(key, isTrue);
    ep.commit();
  }

  public static boolean getBoolean(Context context, String name, String key) {
    SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    return sp.getBoolean(key, false);
  }

  public static void saveBaiduInfo(Context context, String baiduInfo) {
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(BAIDU_INFO, baiduInfo).commit();
  }

  public static String getBaiduInfo(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sp.getString(BAIDU_INFO, "");
  }

  /**
   * Stored in the user file as given, so clearShareUserData removes it too.
   */
  public static void setPassword(Context context, String password) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(USER_PASSWORD, password);
    editor.commit();
  }

  public static String getPassword(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    return sp.getString(USER_PASSWORD, "");
  }
  public static void setDeleteDir(Context context, String hasDeleteDir) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(HAS_DELETE_DIR, hasDeleteDir);
    editor.commit();
  }

  /**
   * Returns "-1" until setDeleteDir has stored a value.
   */
  public static String getDeleteDir(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    return sp.getString(HAS_DELETE_DIR, "-1");
  }
  public static void setVersionName(Context context, String versionName) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(VERSION_NAME, versionName);
    editor.commit();
  }

  public static String getVersionName(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_USER_NAME, Context.MODE_PRIVATE);
    // Returns "0.0.1" when no version name has been saved.
    return sp.getString(VERSION_NAME, "0.0.1");
  }
}
