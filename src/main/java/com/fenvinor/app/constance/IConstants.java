package com.fenvinor.app.constance;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * App-wide constants: server addresses, request ids, storage paths, intent and cache keys, UMeng ids.
 */
public class IConstants
{
	/******************************** 服务器地址 ********************************/

	// API base; actions append "/<group>/<verb>", so no trailing "/"
	public static final String addressV2 = "http://127.0.0.1:18080/api";
	// Base for relative image and video paths
	public static final String imageurl = "http://127.0.0.1:18080/files/";
	// Base for month-school covers
	public static final String monthschoolurl = "http://127.0.0.1:18080/files/";

	// Sent with every request
	public static final String DeviceID = "android";
	public static final String ApplicationID = "1";

	/******************************** 本地路径 ********************************/

	// External storage root, with a trailing "/"
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
	// Sub-dirs of SDPATH; each ends with "/" so a file name can be appended
	public static final String UPLOAD_HEAD_PATH = "fenvinor/upload/head/";
	// Leading "/" too: BaseActivity.ROOT_PATH (the same root without "/") is also put in front
	public static final String UPLOAD_MEDIA_PATH = "/fenvinor/upload/media/";
	public static final String COMPRESS_PATH = "fenvinor/upload/compress/";
	public static final String TODAY_KNOWLEDGE_PATH = "fenvinor/todayknowledge/";
	public static final String VIDEO_CACHE_PATH = "Android/data/com.fenvinor.app/video/";
	// Raw camera capture of the avatar, cropped into another file
	public static final String HEAD_NAME = "head.jpg";
	// Callers append the package name and "/video"
	public static final String ANDROID_DATA_ROOT_PATH = SDPATH + "Android/data/";

	/******************************** intent / 缓存 key ********************************/

	// Boolean extra: the screen was opened at startup
	public static final String FIRST_LOGIN = "first_login";
	// Boolean extra: month school opens on its check-in tab
	public static final String SWITCH_TO_DAKA = "switch_to_daka";
	// Cache-map flag: list screens refresh their topics
	public static final String REFRESH_TOPIC = "refresh_topic";
	// Cache-map flag: the main tab shows the "sent" dialog
	public static final String SHOW_HOME_DIALOG = "show_home_dialog";

	/******************************** 友盟事件 ********************************/

	public static final String BANNER_HOMEPAGE = "banner_homepage";
	public static final String SHOWBABY_SHORTCUT = "showbaby_shortcut";
	public static final String SHOWMOTHER_SHORTCUT = "showmother_shortcut";
	public static final String CONSULT_TEL = "consult_tel";
	public static final String QUESTION_SEARCH = "question_search";
	public static final String ONLINE_QUESTION = "online_question";
	public static final String CONSULT_ONLINE = "consult_online";
	public static final String SHOWMOTHER_FROMMONTH = "showmother_frommonth";
	public static final String SHOWBABY_FROMGROWTH = "showbaby_fromgrowth";
	public static final String EMOTION_POSTING = "emotion_posting";
	public static final String VEDIO_MONTH = "vedio_month";
	public static final String IMAGE_BABYSHOW = "image_babyshow";

	/******************************** 友盟页面 ********************************/

	public static final String CONSULTTEL = "ConsultTel";
	public static final String QUESTIONONLINE = "QuestionOnline";
	public static final String CONSULTONLINE = "ConsultOnline";
	public static final String BREASTFEEDING = "Breastfeeding";
	public static final String MOTHERNURSING = "MotherNursing";
	public static final String BABYNURSING = "BabyNursing";
	public static final String MONTHSCHOOL = "MonthSchool";
	public static final String MONTHDAKA = "MonthDaka";
	public static final String GROWTHJOY = "GrowthJoy";
	public static final String EMOTIONEXCHANGE = "EmotionExchange";

	/******************************** 时间 ********************************/

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getYMDCurrentTime()
	{
		return getYMDTimeBeforeDays(0);
	}

	/**
	 * The date the given number of days ago, as "yyyy-MM-dd".
	 */
	public static String getYMDTimeBeforeDays(int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * True on small screens (480 px wide or less).
	 */
	public static boolean isMinDisplay(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) <= 480;
	}
}
