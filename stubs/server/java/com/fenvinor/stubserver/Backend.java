// Stand-in of the app's backend server (the real one can't be had): its state and the 32 calls of shared/gaps/api.md.
package com.fenvinor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in backend's in-memory state and its answer to each call; callers hold its lock. */
final class Backend
{
	/** A file part of a multipart request (MediaFile or Avatar). */
	static final class Upload
	{
		final String field;
		final String filename;
		final byte[] data;

		Upload(String field, String filename, byte[] data)
		{
			this.field = field;
			this.filename = filename;
			this.data = data;
		}
	}

	static final String OK = "200";
	static final String REFUSED = "300";
	static final String LOGIN_EXPIRED = "105";
	static final String NO_QUESTIONS = "2";

	/** The 32 paths of api.md section 3, under /api. */
	private static final List<String> PATHS = Arrays.asList("/system/checkUpdate", "/user/login", "/user/register",
			"/user/checkMobilePhoneIsAvailable", "/user/sendRegisterCAPTCHA", "/user/checkRegisterCAPTCHA",
			"/user/sendResetPasswordCAPTCHA", "/user/checkResetPasswordCAPTCHA", "/user/resetPasswordByCAPTCHA",
			"/user/getSecurityQuestionList", "/user/getUserSecurityQuestionList", "/user/resetPasswordBySecurityQuestion",
			"/user/updateSecurityQuestion", "/user/editUserPassword", "/user/updateUserNickName", "/user/postProfile",
			"/user/updateAvatar", "/bbs/submitTopic", "/bbs/uploadMedia", "/bbs/getTopicList", "/bbs/getMyTopicList",
			"/bbs/getTopic", "/bbs/getReplyList", "/bbs/submitReply", "/bbs/favourTopic", "/bbs/cancelFavourTopic",
			"/bbs/deleteTopic", "/article/getArticleList", "/article/getArticleDetail",
			"/autoResponse/getQuestionAnswerResponse", "/other/advice", "/other/getAdviceListByUser");

	/** The profile keys login returns, besides UserID, LoginToken, MobilePhone and HasSecurityQuestion. */
	private static final String[] PROFILE = {"TrueName", "NickName", "Gender", "MotherAge", "MotherBirthYear",
			"MotherBirthMonth", "MotherBirthDay", "BabyBirthDate", "BabyBirthed", "BabyGender", "BabyName", "BirthWay",
			"DueDate", "IsPremature", "Avatar"};
	/** postProfile keys and the user keys they set (BabyBirthWay is read back as BirthWay). */
	private static final String[][] POSTED = {{"TrueName", "TrueName"}, {"Gender", "Gender"}, {"MotherAge", "MotherAge"},
			{"MotherBirthYear", "MotherBirthYear"}, {"MotherBirthMonth", "MotherBirthMonth"},
			{"MotherBirthDay", "MotherBirthDay"}, {"BabyBirthed", "BabyBirthed"}, {"BabyGender", "BabyGender"},
			{"BabyBirthDate", "BabyBirthDate"}, {"BabyBirthWay", "BirthWay"}, {"BabyName", "BabyName"},
			{"DueDate", "DueDate"}, {"IsPremature", "IsPremature"}};
	private static final String[] ARTICLE_KEYS = {"Description", "ACID", "Cover", "ACTitle", "ArticleTitle",
			"ArticleDescription", "ArticleContent", "LinkTargetID", "Video", "ArticleTag", "CreateStaffID", "CreateTime",
			"PublishDate", "UpdateStaffID", "UpdateTime"};
	/** Two-character pieces too common to tell questions apart. */
	private static final Set<String> COMMON = new HashSet<String>(Arrays.asList("怎么", "什么", "为什", "么办",
			"可以", "需要", "应该", "如何", "是否", "有没", "没有", "一下", "时候", "多久"));

	final FileStore files = new FileStore();
	final Map<String, String> captchas = new HashMap<String, String>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final JSONObject knowledge;
	final JSONObject pages;

	private final String base;
	private final Random random = new SecureRandom();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final JSONObject acTitles;
	private final List<JSONObject> faq = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> topics = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> replies = new HashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** Per topic, the verify codes from submitTopic in order; a used code is set to null. */
	private final Map<String, List<String>> codes = new HashMap<String, List<String>>();
	private JSONObject update;
	private int nextUser = 10001;
	private int nextTopic = 1001;
	private int nextReply = 1;
	private int nextMedia = 1;

	Backend(String seedPath, String base) throws IOException
	{
		this.base = base;
		String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		JSONObject seed = (JSONObject) expand(JSON.parseObject(text.replace("{base}", base), Feature.OrderedField));
		for (Object o : seed.getJSONArray("securityQuestions"))
		{
			questions.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("users"))
		{
			JSONObject u = (JSONObject) o;
			for (String key : PROFILE)
			{
				u.put(key, str(u, key));
			}
			u.put("LoginToken", token());
			users.put(u.getString("UserID"), u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.getString("UserID")) + 1);
			files.generate(u.getString("Avatar"));
		}
		for (Object o : seed.getJSONArray("topics"))
		{
			JSONObject t = (JSONObject) o;
			String id = t.getString("TopicID");
			nextTopic = Math.max(nextTopic, Integer.parseInt(id) + 1);
			t.put("RecordUpdateTime", t.getString("RecordCreateTime"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object r : (JSONArray) t.remove("Replies"))
			{
				JSONObject reply = (JSONObject) r;
				reply.put("ReplyID", String.valueOf(nextReply++));
				reply.put("TopicID", id);
				list.add(reply);
			}
			replies.put(id, list);
			Set<String> set = new LinkedHashSet<String>();
			for (Object userId : (JSONArray) t.remove("Likes"))
			{
				set.add(String.valueOf(userId));
			}
			likes.put(id, set);
			JSONArray media = new JSONArray();
			for (Object m : (JSONArray) t.remove("Media"))
			{
				String uri = (String) m;
				media.add(media(String.valueOf(nextMedia++), uri, "3".equals(t.getString("TopicType")) ? "2" : "1"));
				files.generate(uri);
			}
			t.put("Media", media);
			t.put("MediaCount", String.valueOf(media.size()));
			topics.put(id, t);
		}
		acTitles = seed.getJSONObject("acTitles");
		for (Object o : seed.getJSONArray("articles"))
		{
			JSONObject a = (JSONObject) o;
			articles.add(a);
			files.generate(a.getString("Cover"));
		}
		for (Object o : seed.getJSONArray("faq"))
		{
			faq.add((JSONObject) o);
		}
		knowledge = seed.getJSONObject("knowledge");
		pages = seed.getJSONObject("pages");
		JSONObject u = seed.getJSONObject("update");
		setUpdate(u.getString("ClientLatestVersion"), u.getString("File"), u.getString("ClientUpdateMemo"));
	}

	void setUpdate(String version, String url, String memo)
	{
		String link = url;
		if (!url.startsWith("http"))
		{
			files.placeholderPackage(url, version);
			link = base + "/files/" + url;
		}
		update = new JSONObject(true);
		update.put("ClientLatestVersion", version);
		update.put("ClientDownloadUrl", link);
		update.put("ClientUpdateMemo", memo);
	}

	// ---- dispatch ----

	JSONObject call(String path, Map<String, String> req, Upload upload)
	{
		if (!PATHS.contains(path))
		{
			return result(path, "404", "接口不存在：" + path);
		}
		if (req == null)
		{
			return result(path, REFUSED, "请求数据格式错误");
		}
		if ("/system/checkUpdate".equals(path)) return checkUpdate(path, req);
		if ("/user/login".equals(path)) return login(path, req);
		if ("/user/register".equals(path)) return register(path, req);
		if ("/user/checkMobilePhoneIsAvailable".equals(path)) return checkPhone(path, req);
		if ("/user/sendRegisterCAPTCHA".equals(path)) return sendCaptcha(path, req, true);
		if ("/user/checkRegisterCAPTCHA".equals(path)) return checkCaptcha(path, req, true);
		if ("/user/sendResetPasswordCAPTCHA".equals(path)) return sendCaptcha(path, req, false);
		if ("/user/checkResetPasswordCAPTCHA".equals(path)) return checkCaptcha(path, req, false);
		if ("/user/resetPasswordByCAPTCHA".equals(path)) return resetByCaptcha(path, req);
		if ("/user/getSecurityQuestionList".equals(path)) return questionList(path);
		if ("/user/getUserSecurityQuestionList".equals(path)) return userQuestionList(path, req);
		if ("/user/resetPasswordBySecurityQuestion".equals(path)) return resetByQuestions(path, req);
		if ("/user/updateSecurityQuestion".equals(path)) return updateQuestions(path, req);
		if ("/user/editUserPassword".equals(path)) return editPassword(path, req);
		if ("/user/updateUserNickName".equals(path)) return updateNickName(path, req);
		if ("/user/postProfile".equals(path)) return postProfile(path, req);
		if ("/user/updateAvatar".equals(path)) return updateAvatar(path, req, upload);
		if ("/bbs/submitTopic".equals(path)) return submitTopic(path, req);
		if ("/bbs/uploadMedia".equals(path)) return uploadMedia(path, req, upload);
		if ("/bbs/getTopicList".equals(path)) return topicList(path, req, false);
		if ("/bbs/getMyTopicList".equals(path)) return topicList(path, req, true);
		if ("/bbs/getTopic".equals(path)) return getTopic(path, req);
		if ("/bbs/getReplyList".equals(path)) return replyList(path, req);
		if ("/bbs/submitReply".equals(path)) return submitReply(path, req);
		if ("/bbs/favourTopic".equals(path)) return favour(path, req, true);
		if ("/bbs/cancelFavourTopic".equals(path)) return favour(path, req, false);
		if ("/bbs/deleteTopic".equals(path)) return deleteTopic(path, req);
		if ("/article/getArticleList".equals(path)) return articleList(path, req);
		if ("/article/getArticleDetail".equals(path)) return articleDetail(path, req);
		if ("/autoResponse/getQuestionAnswerResponse".equals(path)) return questionAnswer(path, req);
		if ("/other/advice".equals(path)) return advice(path, req);
		if ("/other/getAdviceListByUser".equals(path)) return adviceList(path, req);
		throw new IllegalStateException("unrouted " + path);
	}

	// ---- system ----

	private JSONObject checkUpdate(String path, Map<String, String> req)
	{
		String client = s(req, "ClientVersion");
		JSONObject d = copy(update);
		d.put("ClientUpdate", compareVersions(update.getString("ClientLatestVersion"), client) > 0 ? "True" : "False");
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		return r;
	}

	// ---- users ----

	private JSONObject login(String path, Map<String, String> req)
	{
		JSONObject u = userByPhone(s(req, "LoginID"));
		if (u == null)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		if (!u.getString("Password").equalsIgnoreCase(s(req, "Password")))
		{
			return result(path, REFUSED, "密码错误，请重新输入");
		}
		u.put("LoginToken", token());
		JSONObject r = result(path, OK, "登录成功");
		r.put("DetailInfo", profile(u));
		return r;
	}

	private JSONObject register(String path, Map<String, String> req)
	{
		String phone = s(req, "LoginID");
		if (!phone.matches("1\\d{10}"))
		{
			return result(path, REFUSED, "手机号码格式不正确");
		}
		if (userByPhone(phone) != null)
		{
			return result(path, REFUSED, "该手机号已注册");
		}
		if (s(req, "Password").isEmpty())
		{
			return result(path, REFUSED, "请输入密码");
		}
		String q1 = s(req, "SecurityQuestion1");
		String q2 = s(req, "SecurityQuestion2");
		String captcha = s(req, "CAPTCHA");
		if ("-1".equals(captcha))
		{
			// Registering without an SMS code needs two security questions.
			String refusal = checkQuestions(req);
			if (refusal != null)
			{
				return result(path, REFUSED, refusal);
			}
		}
		else if (captcha.isEmpty() || !captcha.equals(captchas.get(phone)))
		{
			return result(path, REFUSED, "验证码错误，请重新输入");
		}
		captchas.remove(phone);
		JSONObject u = new JSONObject(true);
		u.put("UserID", String.valueOf(nextUser++));
		u.put("MobilePhone", phone);
		u.put("Password", s(req, "Password").toLowerCase(Locale.ROOT));
		for (String key : PROFILE)
		{
			u.put(key, "");
		}
		u.put("NickName", "宝妈" + phone.substring(7));
		u.put("BabyBirthed", "-1"); // no profile posted yet
		if (!q1.isEmpty() && !q2.isEmpty() && checkQuestions(req) == null)
		{
			setQuestions(u, req);
		}
		u.put("LoginToken", token());
		users.put(u.getString("UserID"), u);
		JSONObject d = new JSONObject(true);
		d.put("UserID", u.getString("UserID"));
		d.put("LoginToken", u.getString("LoginToken"));
		JSONObject r = result(path, OK, "注册成功");
		r.put("DetailInfo", d);
		return r;
	}

	private JSONObject checkPhone(String path, Map<String, String> req)
	{
		String phone = s(req, "LoginID");
		if (!phone.matches("1\\d{10}"))
		{
			return result(path, REFUSED, "手机号码格式不正确");
		}
		if (userByPhone(phone) != null)
		{
			return result(path, REFUSED, "该手机号已注册");
		}
		return result(path, OK, "该手机号可以注册");
	}

	private JSONObject sendCaptcha(String path, Map<String, String> req, boolean forRegister)
	{
		String phone = s(req, "LoginID");
		if (!phone.matches("1\\d{10}"))
		{
			return result(path, REFUSED, "手机号码格式不正确");
		}
		boolean known = userByPhone(phone) != null;
		if (forRegister && known)
		{
			return result(path, REFUSED, "该手机号已注册");
		}
		if (!forRegister && !known)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(phone, code);
		// Unlike the real service, which texts this code to the phone, nothing is sent here: the
		// code is only written to the server log, though the reply says it was sent.
		StubServer.log("短信验证码 -> " + phone + ": " + code);
		return result(path, OK, "验证码已发送，请注意查收");
	}

	private JSONObject checkCaptcha(String path, Map<String, String> req, boolean forRegister)
	{
		String phone = s(req, "LoginID");
		if (!forRegister && userByPhone(phone) == null)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		String code = captchas.get(phone);
		if (code == null)
		{
			return result(path, REFUSED, "请先获取验证码");
		}
		if (!code.equals(s(req, "CAPTCHA")))
		{
			return result(path, REFUSED, "验证码错误，请重新输入");
		}
		return result(path, OK, "验证码正确");
	}

	private JSONObject resetByCaptcha(String path, Map<String, String> req)
	{
		String phone = s(req, "LoginID");
		JSONObject u = userByPhone(phone);
		if (u == null)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		String code = captchas.get(phone);
		if (code == null || !code.equals(s(req, "CAPTCHA")))
		{
			return result(path, REFUSED, "验证码错误，请重新获取");
		}
		if (s(req, "Password").isEmpty())
		{
			return result(path, REFUSED, "请输入新密码");
		}
		captchas.remove(phone);
		u.put("Password", s(req, "Password").toLowerCase(Locale.ROOT));
		return result(path, OK, "密码重置成功，请使用新密码登录");
	}

	private JSONObject questionList(String path)
	{
		JSONObject r = result(path, OK, "获取成功");
		r.put("ListInfo", new JSONArray(new ArrayList<Object>(copy(questions))));
		return r;
	}

	private JSONObject userQuestionList(String path, Map<String, String> req)
	{
		JSONObject u = userByPhone(s(req, "LoginID"));
		if (u == null)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		if (!hasQuestions(u))
		{
			// The one place where the client expects status "2" (ForgetPswActivity).
			return result(path, NO_QUESTIONS, "该账号未设置密保问题");
		}
		JSONArray list = new JSONArray();
		list.add(copy(question(u.getString("SecurityQuestion1"))));
		list.add(copy(question(u.getString("SecurityQuestion2"))));
		JSONObject r = result(path, OK, "获取成功");
		r.put("ListInfo", list);
		return r;
	}

	private JSONObject resetByQuestions(String path, Map<String, String> req)
	{
		JSONObject u = userByPhone(s(req, "LoginID"));
		if (u == null)
		{
			return result(path, REFUSED, "该手机号未注册");
		}
		if (!hasQuestions(u))
		{
			return result(path, REFUSED, "该账号未设置密保问题");
		}
		boolean questionsMatch = u.getString("SecurityQuestion1").equals(s(req, "SecurityQuestion1"))
				&& u.getString("SecurityQuestion2").equals(s(req, "SecurityQuestion2"));
		boolean answersMatch = u.getString("SecurityAnswer1").equalsIgnoreCase(s(req, "SecurityAnswer1"))
				&& u.getString("SecurityAnswer2").equalsIgnoreCase(s(req, "SecurityAnswer2"));
		if (!questionsMatch || !answersMatch)
		{
			return result(path, REFUSED, "密保答案不正确");
		}
		if (s(req, "Password").isEmpty())
		{
			return result(path, REFUSED, "请输入新密码");
		}
		u.put("Password", s(req, "Password").toLowerCase(Locale.ROOT));
		return result(path, OK, "密码重置成功，请使用新密码登录");
	}

	private JSONObject updateQuestions(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		String refusal = checkQuestions(req);
		if (refusal != null)
		{
			return result(path, REFUSED, refusal);
		}
		setQuestions(u, req);
		return result(path, OK, "密保问题设置成功");
	}

	private JSONObject editPassword(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		if (!u.getString("Password").equalsIgnoreCase(s(req, "CurrentPassword")))
		{
			return result(path, REFUSED, "原密码错误");
		}
		if (s(req, "NewPassword").isEmpty())
		{
			return result(path, REFUSED, "请输入新密码");
		}
		u.put("Password", s(req, "NewPassword").toLowerCase(Locale.ROOT));
		return result(path, OK, "密码修改成功");
	}

	private JSONObject updateNickName(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		String nick = s(req, "NickName").trim();
		if (nick.isEmpty())
		{
			return result(path, REFUSED, "昵称不能为空");
		}
		if (nick.length() > 20)
		{
			return result(path, REFUSED, "昵称不能超过20个字");
		}
		u.put("NickName", nick);
		return result(path, OK, "昵称修改成功");
	}

	private JSONObject postProfile(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		// A posted key replaces the stored value; a key left out (MotherBirthYear from the user-info screen) stays.
		for (String[] pair : POSTED)
		{
			if (req.containsKey(pair[0]))
			{
				u.put(pair[1], s(req, pair[0]));
			}
		}
		return result(path, OK, "资料保存成功");
	}

	private JSONObject updateAvatar(String path, Map<String, String> req, Upload upload)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		if (upload == null || upload.data.length == 0)
		{
			return result(path, REFUSED, "没有收到头像图片");
		}
		String avatar = "avatar/" + u.getString("UserID") + "_" + (nextMedia++) + extension(upload.filename, ".jpg");
		files.upload(avatar, upload.data);
		u.put("Avatar", avatar);
		JSONObject d = new JSONObject(true);
		d.put("Avatar", avatar);
		JSONObject r = result(path, OK, "头像上传成功");
		r.put("DetailInfo", d);
		return r;
	}

	// ---- topics ----

	private JSONObject submitTopic(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		String category = s(req, "CategoryID");
		if (!category.matches("[123]"))
		{
			return result(path, REFUSED, "话题分类不存在");
		}
		String type = s(req, "TopicType");
		if (!type.matches("[123]"))
		{
			return result(path, REFUSED, "话题类型不正确");
		}
		int count = parseInt(s(req, "MediaCount"), -1);
		if (count < 0 || count > 9 || ("1".equals(type) && count != 0) || ("3".equals(type) && count != 1)
				|| ("2".equals(type) && count == 0))
		{
			return result(path, REFUSED, "图片或视频的数量不正确");
		}
		if (count == 0 && s(req, "TopicTitle").trim().isEmpty() && s(req, "TopicDescription").trim().isEmpty()
				&& s(req, "TopicDetail").trim().isEmpty())
		{
			return result(path, REFUSED, "发布内容不能为空");
		}
		String id = String.valueOf(nextTopic++);
		String now = now();
		JSONObject t = new JSONObject(true);
		t.put("TopicID", id);
		t.put("CategoryID", category);
		t.put("UserID", u.getString("UserID"));
		t.put("TopicType", type);
		t.put("TopicTitle", s(req, "TopicTitle"));
		t.put("TopicDescription", s(req, "TopicDescription"));
		t.put("TopicDetail", s(req, "TopicDetail"));
		t.put("RecordCreateTime", now);
		t.put("RecordUpdateTime", now);
		t.put("ViewCount", 0);
		t.put("CheckStatus", "3");
		t.put("Media", new JSONArray());
		t.put("MediaCount", "0");
		topics.put(id, t);
		replies.put(id, new ArrayList<JSONObject>());
		likes.put(id, new LinkedHashSet<String>());
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			list.add(String.format("%08x", random.nextInt()));
		}
		codes.put(id, list);
		JSONObject d = new JSONObject(true);
		d.put("TopicID", id);
		d.put("VerifyCodeList", new JSONArray(new ArrayList<Object>(list)));
		JSONObject r = result(path, OK, "发布成功");
		r.put("DetailInfo", d);
		return r;
	}

	private JSONObject uploadMedia(String path, Map<String, String> req, Upload upload)
	{
		String id = s(req, "TopicID");
		JSONObject t = topics.get(id);
		if (t == null)
		{
			return result(path, REFUSED, "话题不存在或已删除");
		}
		List<String> list = codes.get(id);
		int index = list == null ? -1 : list.indexOf(s(req, "VerifyCode"));
		if (index < 0 || s(req, "VerifyCode").isEmpty())
		{
			return result(path, REFUSED, "上传校验码无效");
		}
		if (upload == null || upload.data.length == 0)
		{
			return result(path, REFUSED, "没有收到上传的文件");
		}
		list.set(index, null);
		boolean video = "3".equals(t.getString("TopicType"));
		String mediaId = String.valueOf(nextMedia++);
		String uri = "topic/" + id + "_" + mediaId + extension(upload.filename, video ? ".mp4" : ".jpg");
		files.upload(uri, upload.data);
		JSONObject m = media(mediaId, uri, video ? "2" : "1");
		m.put("Index", index);
		JSONArray media = t.getJSONArray("Media");
		media.add(m);
		// Photo i of the post goes with code i, whatever order the uploads arrive in.
		Collections.sort(media, new Comparator<Object>()
		{
			@Override
			public int compare(Object a, Object b)
			{
				return ((JSONObject) a).getIntValue("Index") - ((JSONObject) b).getIntValue("Index");
			}
		});
		t.put("MediaCount", String.valueOf(media.size()));
		return result(path, OK, "上传成功");
	}

	private JSONObject topicList(String path, Map<String, String> req, boolean mine)
	{
		String viewer = s(req, "UserID");
		if (mine && users.get(viewer) == null)
		{
			return result(path, REFUSED, "用户不存在");
		}
		if (!mine && !viewer.isEmpty() && !"-1".equals(viewer) && users.get(viewer) == null)
		{
			return result(path, REFUSED, "用户不存在");
		}
		String category = s(req, "CategoryID");
		int pageIndex = Math.max(1, parseInt(s(req, "PageIndex"), 1));
		String refresh = refreshTime(req, pageIndex);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : topics.values())
		{
			if (!category.isEmpty() && !category.equals(t.getString("CategoryID")))
			{
				continue;
			}
			if (mine ? !viewer.equals(t.getString("UserID")) : !"3".equals(t.getString("CheckStatus")))
			{
				continue;
			}
			if (t.getString("RecordCreateTime").compareTo(refresh) > 0)
			{
				continue;
			}
			rows.add(topicRow(t, viewer));
		}
		final String sortKey = "2".equals(s(req, "SortBy")) ? "LatestReplyTime" : "RecordCreateTime";
		final boolean asc = "ASC".equalsIgnoreCase(s(req, mine ? "SortDirection" : "SortMode"));
		Collections.sort(rows, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				int c = a.getString(sortKey).compareTo(b.getString(sortKey));
				if (c == 0)
				{
					c = a.getIntValue("TopicID") - b.getIntValue("TopicID");
				}
				return asc ? c : -c;
			}
		});
		JSONObject d = new JSONObject(true);
		d.put("DataCount", String.valueOf(rows.size()));
		d.put("RefreshTime", refresh);
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", page(rows, pageIndex, parseInt(s(req, "PageSize"), 20)));
		return r;
	}

	private JSONObject getTopic(String path, Map<String, String> req)
	{
		JSONObject t = topics.get(s(req, "TopicID"));
		if (t == null)
		{
			return result(path, REFUSED, "话题不存在或已删除");
		}
		t.put("ViewCount", t.getIntValue("ViewCount") + 1);
		// The app sends no UserID here, so HasFavour is "0" unless a UserID comes along.
		JSONObject d = topicRow(t, s(req, "UserID"));
		d.put("TopicContent", t.getString("TopicDetail"));
		d.put("TopicCategory", t.getString("CategoryID"));
		d.put("UserName", d.getString("UserNickName"));
		d.put("RefreshTime", now());
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", page(replyRows(t.getString("TopicID")), 1, parseInt(s(req, "PageSize"), 10)));
		return r;
	}

	private JSONObject replyList(String path, Map<String, String> req)
	{
		String id = s(req, "TopicID");
		if (!topics.containsKey(id))
		{
			return result(path, REFUSED, "话题不存在或已删除");
		}
		int pageIndex = Math.max(1, parseInt(s(req, "PageIndex"), 1));
		String refresh = refreshTime(req, pageIndex);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : replyRows(id))
		{
			if (row.getString("RecordCreateTime").compareTo(refresh) <= 0)
			{
				rows.add(row);
			}
		}
		if ("ASC".equalsIgnoreCase(s(req, "SortDirection")))
		{
			Collections.reverse(rows);
		}
		JSONObject d = new JSONObject(true);
		d.put("RefreshTime", refresh);
		d.put("DataCount", String.valueOf(rows.size()));
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", page(rows, pageIndex, parseInt(s(req, "PageSize"), 10)));
		return r;
	}

	private JSONObject submitReply(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		String id = s(req, "TopicID");
		JSONObject t = topics.get(id);
		if (t == null)
		{
			return result(path, REFUSED, "话题不存在或已删除");
		}
		String content = s(req, "ReplyContent");
		if (content.trim().isEmpty())
		{
			return result(path, REFUSED, "回复内容不能为空");
		}
		JSONObject reply = new JSONObject(true);
		reply.put("UserID", u.getString("UserID"));
		reply.put("ReplyContent", content);
		reply.put("RecordCreateTime", now());
		reply.put("ReplyID", String.valueOf(nextReply++));
		reply.put("TopicID", id);
		replies.get(id).add(reply);
		JSONObject d = new JSONObject(true);
		d.put("UserID", u.getString("UserID"));
		d.put("UserName", u.getString("NickName"));
		d.put("RecordCreateTime", reply.getString("RecordCreateTime"));
		d.put("ReplyContent", content);
		d.put("ReplyID", reply.getString("ReplyID"));
		d.put("TopicID", id);
		JSONObject r = result(path, OK, "回复成功");
		r.put("DetailInfo", d);
		return r;
	}

	private JSONObject favour(String path, Map<String, String> req, boolean add)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		String id = s(req, "TopicID");
		if (!topics.containsKey(id))
		{
			return result(path, REFUSED, "话题不存在或已删除");
		}
		Set<String> set = likes.get(id);
		String userId = u.getString("UserID");
		if (add && !set.add(userId))
		{
			return result(path, REFUSED, "您已经赞过了");
		}
		if (!add && !set.remove(userId))
		{
			return result(path, REFUSED, "您还没有赞过");
		}
		JSONObject d = new JSONObject(true);
		d.put("TopicID", id);
		d.put("FavourCount", String.valueOf(set.size()));
		JSONObject r = result(path, OK, add ? "点赞成功" : "已取消赞");
		r.put("DetailInfo", d);
		return r;
	}

	private JSONObject deleteTopic(String path, Map<String, String> req)
	{
		JSONObject u = signedIn(req);
		if (u == null)
		{
			return expired(path);
		}
		List<String> ids = new ArrayList<String>();
		for (String id : s(req, "TopicIDList").split("[,|]"))
		{
			if (!id.trim().isEmpty())
			{
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty())
		{
			return result(path, REFUSED, "请选择要删除的话题");
		}
		for (String id : ids)
		{
			JSONObject t = topics.get(id);
			if (t == null)
			{
				return result(path, REFUSED, "话题不存在或已删除");
			}
			if (!t.getString("UserID").equals(u.getString("UserID")))
			{
				return result(path, REFUSED, "只能删除自己发布的话题");
			}
		}
		for (String id : ids)
		{
			JSONObject t = topics.remove(id);
			for (Object m : t.getJSONArray("Media"))
			{
				files.remove(((JSONObject) m).getString("MediaUri"));
			}
			replies.remove(id);
			likes.remove(id);
			codes.remove(id);
		}
		JSONObject d = new JSONObject(true);
		d.put("DataCount", String.valueOf(ids.size()));
		JSONObject r = result(path, OK, "删除成功");
		r.put("DetailInfo", d);
		return r;
	}

	// ---- articles, FAQ, feedback ----

	private JSONObject articleList(String path, Map<String, String> req)
	{
		if (!tokenAccepted(req))
		{
			return expired(path);
		}
		Set<String> acids = new HashSet<String>();
		for (String acid : s(req, "ACIDList").split("[|,]"))
		{
			if (!acid.trim().isEmpty())
			{
				acids.add(acid.trim());
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : articles)
		{
			if (acids.isEmpty() || acids.contains(a.getString("ACID")))
			{
				rows.add(articleRow(a));
			}
		}
		final boolean asc = "ASC".equalsIgnoreCase(s(req, "SortDirection"));
		Collections.sort(rows, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				int c = a.getString("PublishDate").compareTo(b.getString("PublishDate"));
				if (c == 0)
				{
					c = a.getIntValue("ArticleID") - b.getIntValue("ArticleID");
				}
				return asc ? c : -c;
			}
		});
		JSONObject d = new JSONObject(true);
		d.put("DataCount", String.valueOf(rows.size()));
		d.put("RefreshTime", now());
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", page(rows, Math.max(1, parseInt(s(req, "PageIndex"), 1)), parseInt(s(req, "PageSize"), 20)));
		return r;
	}

	private JSONObject articleDetail(String path, Map<String, String> req)
	{
		if (!tokenAccepted(req))
		{
			return expired(path);
		}
		int id = parseInt(s(req, "ArticleID"), -1);
		for (JSONObject a : articles)
		{
			if (a.getIntValue("ArticleID") == id)
			{
				JSONObject d = articleRow(a);
				d.put("ArticleID", String.valueOf(id));
				d.put("LinkTargetType", String.valueOf(a.getIntValue("LinkTargetType")));
				d.put("LinkURL", a.getIntValue("LinkTargetType") == -1 ? a.getString("ArticleContent") : "");
				JSONObject r = result(path, OK, "获取成功");
				r.put("DetailInfo", d);
				return r;
			}
		}
		return result(path, REFUSED, "文章不存在");
	}

	private JSONObject questionAnswer(String path, Map<String, String> req)
	{
		String asked = s(req, "Question").trim();
		final Map<JSONObject, Integer> scores = new HashMap<JSONObject, Integer>();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Set<String> askedPieces = pieces(asked);
		for (JSONObject pair : faq)
		{
			// A query with no two-character piece (one character, say) matches the questions containing it.
			int score = askedPieces.isEmpty() && pair.getString("ARQuestion").contains(asked) ? 1 : 0;
			for (String piece : pieces(pair.getString("ARQuestion")))
			{
				if (askedPieces.contains(piece))
				{
					score++;
				}
			}
			if (asked.isEmpty() || score > 0)
			{
				JSONObject row = copy(pair);
				scores.put(row, score);
				rows.add(row);
			}
		}
		// Best match first; equal scores keep the seed's order.
		Collections.sort(rows, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				return scores.get(b) - scores.get(a);
			}
		});
		JSONObject d = new JSONObject(true);
		d.put("Message", asked.isEmpty() ? "常见问题" : rows.isEmpty() ? "抱歉，没有找到相关答案，请换个问法试试"
				: "为您找到以下相关问题：");
		d.put("DataCount", String.valueOf(rows.size()));
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", page(rows, Math.max(1, parseInt(s(req, "PageIndex"), 1)), parseInt(s(req, "PageSize"), 20)));
		return r;
	}

	private JSONObject advice(String path, Map<String, String> req)
	{
		if (!tokenAccepted(req))
		{
			return expired(path);
		}
		String content = s(req, "Content");
		if (content.trim().isEmpty())
		{
			return result(path, REFUSED, "反馈内容不能为空");
		}
		JSONObject f = new JSONObject(true);
		f.put("FeedbackID", String.valueOf(feedback.size() + 1));
		f.put("TextContent", content);
		f.put("UserID", s(req, "UserID"));
		f.put("ContactInfo", s(req, "ContactInfo"));
		f.put("RecordCreateTime", now());
		f.put("SourceApplicationID", s(req, "ApplicationID"));
		f.put("SourceClientType", "Android");
		f.put("ReplyStatus", "0");
		f.put("ReplyContent", "");
		f.put("OSVesrion", s(req, "OSVersion"));
		f.put("DeviceModel", s(req, "DeviceModel"));
		feedback.add(f);
		return result(path, OK, "提交成功，感谢您的反馈");
	}

	private JSONObject adviceList(String path, Map<String, String> req)
	{
		if (!tokenAccepted(req))
		{
			return expired(path);
		}
		String userId = s(req, "UserID");
		if (users.get(userId) == null)
		{
			return result(path, REFUSED, "用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : feedback)
		{
			if (userId.equals(f.getString("UserID")))
			{
				rows.add(copy(f));
			}
		}
		if (!"ASC".equalsIgnoreCase(s(req, "Sequence")))
		{
			Collections.reverse(rows);
		}
		JSONObject d = new JSONObject(true);
		d.put("DataCount", String.valueOf(rows.size()));
		JSONObject r = result(path, OK, "获取成功");
		r.put("DetailInfo", d);
		r.put("ListInfo", new JSONArray(new ArrayList<Object>(rows)));
		return r;
	}

	// ---- rows and helpers ----

	/** A topic as a getTopicList / getMyTopicList row, for this viewer (HasFavour). */
	private JSONObject topicRow(JSONObject t, String viewer)
	{
		JSONObject author = users.get(t.getString("UserID"));
		List<JSONObject> list = replies.get(t.getString("TopicID"));
		Set<String> set = likes.get(t.getString("TopicID"));
		String latest = t.getString("RecordCreateTime");
		for (JSONObject reply : list)
		{
			if (reply.getString("RecordCreateTime").compareTo(latest) > 0)
			{
				latest = reply.getString("RecordCreateTime");
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("TopicID", t.getString("TopicID"));
		row.put("CategoryID", t.getString("CategoryID"));
		row.put("TopicTitle", t.getString("TopicTitle"));
		row.put("TopicDescription", t.getString("TopicDescription"));
		row.put("TopicDetail", t.getString("TopicDetail"));
		row.put("UserID", t.getString("UserID"));
		row.put("UserNickName", author == null ? "" : author.getString("NickName"));
		row.put("UserAvatar", author == null ? "" : author.getString("Avatar"));
		row.put("FavourCount", String.valueOf(set.size()));
		row.put("ReplyCount", String.valueOf(list.size()));
		row.put("RecordCreateTime", t.getString("RecordCreateTime"));
		row.put("LatestReplyTime", latest);
		row.put("RecordUpdateTime", t.getString("RecordUpdateTime"));
		row.put("HasFavour", set.contains(viewer) ? "1" : "0");
		row.put("TopicType", t.getString("TopicType"));
		row.put("ViewCount", String.valueOf(t.getIntValue("ViewCount")));
		row.put("CheckStatus", t.getString("CheckStatus"));
		row.put("MediaCount", t.getString("MediaCount"));
		JSONArray media = new JSONArray();
		for (Object m : t.getJSONArray("Media"))
		{
			JSONObject item = new JSONObject(true);
			item.put("MediaID", ((JSONObject) m).getString("MediaID"));
			item.put("MediaType", ((JSONObject) m).getString("MediaType"));
			item.put("MediaUri", ((JSONObject) m).getString("MediaUri"));
			media.add(item);
		}
		row.put("MediaList", media);
		return row;
	}

	List<JSONObject> topicRows()
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : topics.values())
		{
			rows.add(0, topicRow(t, ""));
		}
		return rows;
	}

	/** The replies of a topic as getReplyList rows, newest first. */
	List<JSONObject> replyRows(String topicId)
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> list = replies.get(topicId);
		if (list == null)
		{
			return rows;
		}
		for (JSONObject reply : list)
		{
			JSONObject author = users.get(reply.getString("UserID"));
			JSONObject row = new JSONObject(true);
			row.put("UserID", reply.getString("UserID"));
			row.put("UserNickName", author == null ? "" : author.getString("NickName"));
			row.put("UserAvatar", author == null ? "" : author.getString("Avatar"));
			row.put("ReplyID", reply.getString("ReplyID"));
			row.put("ReplyContent", reply.getString("ReplyContent"));
			row.put("RecordCreateTime", reply.getString("RecordCreateTime"));
			row.put("RecordUpdateTime", reply.getString("RecordCreateTime"));
			row.put("FavourCount", "0");
			row.put("HasFavour", "0");
			rows.add(0, row);
		}
		Collections.sort(rows, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				int c = b.getString("RecordCreateTime").compareTo(a.getString("RecordCreateTime"));
				return c != 0 ? c : b.getIntValue("ReplyID") - a.getIntValue("ReplyID");
			}
		});
		return rows;
	}

	/** An article row with every key the module reads; LinkTargetType and ArticleID are integers. */
	private JSONObject articleRow(JSONObject a)
	{
		JSONObject row = new JSONObject(true);
		for (String key : ARTICLE_KEYS)
		{
			row.put(key, str(a, key));
		}
		row.put("ACTitle", str(acTitles, a.getString("ACID")));
		row.put("CreateTime", str(a, "PublishDate"));
		row.put("UpdateTime", str(a, "PublishDate"));
		row.put("CreateStaffID", "1");
		row.put("UpdateStaffID", "1");
		row.put("LinkTargetType", a.getIntValue("LinkTargetType"));
		row.put("ArticleID", a.getIntValue("ArticleID"));
		return row;
	}

	private JSONObject profile(JSONObject u)
	{
		JSONObject d = new JSONObject(true);
		d.put("UserID", u.getString("UserID"));
		d.put("LoginToken", u.getString("LoginToken"));
		d.put("MobilePhone", u.getString("MobilePhone"));
		for (String key : PROFILE)
		{
			d.put(key, str(u, key));
		}
		d.put("HasSecurityQuestion", hasQuestions(u) ? "1" : "0");
		return d;
	}

	private static JSONObject media(String id, String uri, String type)
	{
		JSONObject m = new JSONObject(true);
		m.put("MediaID", id);
		m.put("MediaType", type);
		m.put("MediaUri", uri);
		return m;
	}

	JSONObject userByPhone(String phone)
	{
		for (JSONObject u : users.values())
		{
			if (u.getString("MobilePhone").equals(phone))
			{
				return u;
			}
		}
		return null;
	}

	/** The user whose LoginToken was sent (and whose UserID, when sent, matches), or null. */
	private JSONObject signedIn(Map<String, String> req)
	{
		String token = s(req, "LoginToken");
		if (token.isEmpty())
		{
			return null;
		}
		for (JSONObject u : users.values())
		{
			if (token.equals(u.getString("LoginToken")))
			{
				String userId = s(req, "UserID");
				return userId.isEmpty() || userId.equals(u.getString("UserID")) ? u : null;
			}
		}
		return null;
	}

	/** Calls that can be made signed out accept an empty LoginToken, but not a wrong one. */
	private boolean tokenAccepted(Map<String, String> req)
	{
		return s(req, "LoginToken").isEmpty() || signedIn(req) != null;
	}

	private static JSONObject expired(String path)
	{
		return result(path, LOGIN_EXPIRED, "登录已失效，请重新登录");
	}

	private static boolean hasQuestions(JSONObject u)
	{
		return !str(u, "SecurityQuestion1").isEmpty() && !str(u, "SecurityQuestion2").isEmpty();
	}

	private JSONObject question(String sqid)
	{
		for (JSONObject q : questions)
		{
			if (q.getString("SQID").equals(sqid))
			{
				return q;
			}
		}
		return null;
	}

	/** Why two posted questions and answers can't be stored, or null when they can. */
	private String checkQuestions(Map<String, String> req)
	{
		String q1 = s(req, "SecurityQuestion1");
		String q2 = s(req, "SecurityQuestion2");
		if (question(q1) == null || question(q2) == null)
		{
			return "请选择密保问题";
		}
		if (q1.equals(q2))
		{
			return "两个密保问题不能相同";
		}
		String empty = md5Empty();
		if (s(req, "SecurityAnswer1").isEmpty() || s(req, "SecurityAnswer2").isEmpty()
				|| empty.equalsIgnoreCase(s(req, "SecurityAnswer1")) || empty.equalsIgnoreCase(s(req, "SecurityAnswer2")))
		{
			return "请填写密保答案";
		}
		return null;
	}

	private static void setQuestions(JSONObject u, Map<String, String> req)
	{
		u.put("SecurityQuestion1", s(req, "SecurityQuestion1"));
		u.put("SecurityAnswer1", s(req, "SecurityAnswer1").toLowerCase(Locale.ROOT));
		u.put("SecurityQuestion2", s(req, "SecurityQuestion2"));
		u.put("SecurityAnswer2", s(req, "SecurityAnswer2").toLowerCase(Locale.ROOT));
	}

	/** md5 of "", which the app sends for an empty answer. */
	private static String md5Empty()
	{
		return "d41d8cd98f00b204e9800998ecf8427e";
	}

	/** Page 1 takes everything up to now; later pages keep to the RefreshTime of page 1 so rows don't shift. */
	private static String refreshTime(Map<String, String> req, int pageIndex)
	{
		String sent = s(req, "RefreshTime");
		if (pageIndex > 1 && sent.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?"))
		{
			return sent.length() == 10 ? sent + " 23:59:59" : sent;
		}
		return now();
	}

	private static JSONArray page(List<JSONObject> rows, int pageIndex, int pageSize)
	{
		if (pageSize <= 0)
		{
			pageSize = 20;
		}
		JSONArray out = new JSONArray();
		long from = (long) (pageIndex - 1) * pageSize;
		for (long i = from; i < rows.size() && i < from + pageSize; i++)
		{
			out.add(rows.get((int) i));
		}
		return out;
	}

	/** The two-character pieces of a text's Chinese letters and digits, without the commonest ones. */
	private static Set<String> pieces(String text)
	{
		Set<String> set = new HashSet<String>();
		String[] runs = text.split("[^\\p{IsHan}A-Za-z0-9]+");
		for (String run : runs)
		{
			for (int i = 0; i + 2 <= run.length(); i++)
			{
				String piece = run.substring(i, i + 2);
				if (!COMMON.contains(piece))
				{
					set.add(piece);
				}
			}
		}
		return set;
	}

	static JSONObject result(String path, String status, String message)
	{
		JSONObject r = new JSONObject(true);
		r.put("Type", path.startsWith("/") ? path.substring(1) : path);
		r.put("Status", status);
		r.put("Message", message);
		return r;
	}

	/** A request value, with missing and the text "null" (a Java null in the app) read as "". */
	static String s(Map<String, String> req, String key)
	{
		String v = req.get(key);
		return v == null || "null".equals(v) ? "" : v;
	}

	private static String str(JSONObject o, String key)
	{
		String v = o == null ? null : o.getString(key);
		return v == null ? "" : v;
	}

	private static int parseInt(String s, int fallback)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}

	/** The file name's extension when it is a 4-character one the app's name rewriting expects, else the default. */
	private static String extension(String filename, String fallback)
	{
		String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpeg"))
		{
			return ".jpg";
		}
		Matcher m = Pattern.compile("(\\.[a-z0-9]{3})$").matcher(name);
		return m.find() ? m.group(1) : fallback;
	}

	/** Compares dotted versions numerically: 1.0.10 &gt; 1.0.9 &gt; 1.0. */
	static int compareVersions(String a, String b)
	{
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int p = i < x.length ? parseInt(x[i].replaceAll("\\D", ""), 0) : 0;
			int q = i < y.length ? parseInt(y[i].replaceAll("\\D", ""), 0) : 0;
			if (p != q)
			{
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private String token()
	{
		return String.format("%016x%016x", random.nextLong(), random.nextLong());
	}

	static String now()
	{
		return format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
	}

	private static String format(String pattern, Calendar c)
	{
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	private static final Pattern NOW = Pattern.compile("@now-(\\d+)");
	private static final Pattern TODAY = Pattern.compile("@today([+-]\\d+)");

	/** Turns the seed's "@now-N" (minutes ago) and "@today±N" (days) into times and dates. */
	private static Object expand(Object value)
	{
		if (value instanceof JSONObject)
		{
			JSONObject o = (JSONObject) value;
			for (Map.Entry<String, Object> e : o.entrySet())
			{
				e.setValue(expand(e.getValue()));
			}
		}
		else if (value instanceof JSONArray)
		{
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.size(); i++)
			{
				a.set(i, expand(a.get(i)));
			}
		}
		else if (value instanceof String)
		{
			Matcher now = NOW.matcher((String) value);
			Matcher today = TODAY.matcher((String) value);
			Calendar c = Calendar.getInstance();
			if (now.matches())
			{
				c.add(Calendar.MINUTE, -Integer.parseInt(now.group(1)));
				return format("yyyy-MM-dd HH:mm:ss", c);
			}
			if (today.matches())
			{
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(today.group(1)));
				return format("yyyy-MM-dd", c);
			}
		}
		return value;
	}

	static JSONObject copy(JSONObject o)
	{
		return o == null ? null : JSON.parseObject(JSON.toJSONString(o), Feature.OrderedField);
	}

	static List<JSONObject> copy(List<JSONObject> list)
	{
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list)
		{
			out.add(copy(o));
		}
		return out;
	}
}
