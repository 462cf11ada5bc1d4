package com.fenvinor.app.ui.activity.growthjoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.activity.article.ArticleDetailActivity;
import com.fenvinor.app.ui.activity.comment.CommentActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.video.VideoPlayerActivity;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

public class GrowthJoyTest extends AppTestCase
{
	@Before
	public void fresh()
	{
		// Each test starts from the seed, and UIL is set up again for this test's application.
		server.stop();
		server = StubServer.start(StubServer.PORT);
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void babyShowPagesLikesAndDeletes() throws Exception
	{
		for (int i = 1; i <= 18; i++)
		{
			api("/bbs/submitTopic", PHONE2, "CategoryID", "2", "TopicType", "1", "MediaCount", "0",
					"TopicDescription", "宝宝日记" + i);
		}
		logIn(PHONE1);
		// The first load fails without a network; a pull down once it is back brings the list.
		MainTabActivity main = start(MainTabActivity.class);
		network(false);
		click(main, R.id.img_growth_joy);
		GrowthJoyActivity joy = follow(main, GrowthJoyActivity.class);
		ListView list = (ListView) joy.findViewById(R.id.listview);
		waitUntil(() -> joy.getString(R.string.no_open_net).equals(lastToast()));
		network(true);
		pullDown(joy.findViewById(R.id.main_pull_refresh_view));
		waitUntil(() -> rows(list) == 20);
		assertEquals("宝宝日记18", ((Aticale) list.getAdapter().getItem(1)).getTopicDescription());
		assertEquals("糖糖妈", text(row(list, 1), R.id.tv_name));

		// Pull up: the next page brings the last topic, with its pictures; one more pull finds no more.
		pullUp(joy.findViewById(R.id.main_pull_refresh_view), list);
		waitUntil(() -> rows(list) == 21);
		View photos = row(list, 21);
		assertEquals("朵朵满月啦！第一次拍写真～", text(photos, R.id.tv_description));
		ImageView picture = (ImageView) photos.findViewById(R.id.iv_3);
		assertEquals(View.VISIBLE, picture.getVisibility());
		waitUntil(() -> picture.getDrawable() != null);
		// A text-only topic (1007) drawn in a reused row of a video (1006) or pictures (1005) shows neither.
		for (int shown : new int[]{20, 21})
		{
			View reused = list.getAdapter().getView(19, list.getAdapter().getView(shown, null, list), list);
			assertEquals(View.GONE, reused.findViewById(R.id.ll_ninepicture1).getVisibility());
			assertEquals(View.GONE, reused.findViewById(R.id.iv_videoicon).getVisibility());
		}
		pullUp(joy.findViewById(R.id.main_pull_refresh_view), list);
		waitUntil(() -> joy.getString(R.string.no_more).equals(lastToast()));
		assertEquals(21, rows(list));

		// Pull down: page 1 again, with a topic posted meanwhile on top.
		api("/bbs/submitTopic", PHONE2, "CategoryID", "2", "TopicType", "1", "MediaCount", "0",
				"TopicDescription", "刚刚发的");
		pullDown(joy.findViewById(R.id.main_pull_refresh_view));
		waitUntil(() -> rows(list) == 20 && "刚刚发的".equals(((Aticale) list.getAdapter().getItem(1)).getTopicDescription()));

		// Like, then unlike, a topic of the other user: each user counts once.
		View other = row(list, 1);
		String id = ((Aticale) list.getAdapter().getItem(1)).getTopicID();
		TextView count = (TextView) other.findViewById(R.id.tv_praise);
		assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
		other.findViewById(R.id.ll_praise).performClick();
		waitUntil(() -> "1".equals(count.getText().toString()));
		api("/bbs/favourTopic", PHONE2, "TopicID", id);
		assertEquals("2", topic(id).getString("FavourCount"));
		other.findViewById(R.id.ll_praise).performClick();
		waitUntil(() -> "0".equals(((Aticale) list.getAdapter().getItem(1)).getHasFavour()));
		assertEquals("1", count.getText().toString());
		assertEquals("1", topic(id).getString("FavourCount"));

		// Delete one's own topic: cancelled first, then confirmed.
		View own = row(list, 20);
		assertEquals("1007", ((Aticale) list.getAdapter().getItem(20)).getTopicID());
		own.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_cancel).performClick();
		settle(200);
		assertNotNull(topic("1007"));
		own.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		waitUntil(() -> topic("1007") == null && rows(list) == 19);
	}

	@Test
	public void feelingsPageAndADetailShowsRepliesAndTakesOne() throws Exception
	{
		for (int i = 1; i <= 18; i++)
		{
			api("/bbs/submitTopic", PHONE2, "CategoryID", "3", "TopicType", "1", "MediaCount", "0",
					"TopicTitle", "心情" + i, "TopicDetail", "今天的心情");
		}
		for (int i = 1; i <= 10; i++)
		{
			api("/bbs/submitReply", i % 2 == 0 ? PHONE1 : PHONE2, "TopicID", "1008", "ReplyContent", "回复" + i);
		}
		logIn(PHONE1);
		GrowthJoyActivity joy = openGrowthJoy();
		click(joy, R.id.textview_growthjoyactivity_feelingexchange);
		// Back on baby show before the feelings answer: it still fills the feelings list only.
		click(joy, R.id.textview_growthjoyactivity_babyshow);
		ListView feelings = (ListView) joy.findViewById(R.id.listview_feelingexchange);
		waitUntil(() -> rows(feelings) == 20);
		ListView shows = (ListView) joy.findViewById(R.id.listview);
		assertEquals(1, shows.getHeaderViewsCount());
		assertEquals(3, rows(shows));
		click(joy, R.id.textview_growthjoyactivity_feelingexchange);
		loadMore(feelings);
		waitUntil(() -> rows(feelings) == 21);
		// Each tab keeps its page: after a switch and back, load more goes on and lists no topic twice.
		click(joy, R.id.textview_growthjoyactivity_babyshow);
		click(joy, R.id.textview_growthjoyactivity_feelingexchange);
		ShadowToast.reset();
		loadMore(feelings);
		waitUntil(() -> joy.getString(R.string.no_more).equals(lastToast()) || rows(feelings) > 21);
		assertEquals(21, rows(feelings));
		pullDown(feelings);
		waitUntil(() -> rows(feelings) == 20);
		int at = 1;
		while (!"1008".equals(((Aticale) feelings.getAdapter().getItem(at)).getTopicID()))
		{
			at++;
		}
		assertEquals("孕晚期睡不好怎么办", text(row(feelings, at), R.id.tv_title));
		assertEquals("糖糖妈", text(row(feelings, at), R.id.tv_name));
		feelings.performItemClick(row(feelings, at), at, 0);
		FeelingDetailActivity detail = follow(joy, FeelingDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_comment);
		waitUntil(() -> rows(list) == 11);
		View top = row(list, 1);
		assertEquals("孕晚期睡不好怎么办", text(top, R.id.tv_title));
		assertEquals("糖糖妈", text(top, R.id.tv_name));
		assertEquals("回复10", text(row(list, 2), R.id.content));
		assertEquals("朵朵妈妈", text(row(list, 2), R.id.name));

		// Load more: the older replies come with their authors' names like the others.
		loadMore(list);
		waitUntil(() -> rows(list) == 13);
		assertEquals("糖糖妈", text(row(list, 12), R.id.name));
		assertEquals("朵朵妈妈", text(row(list, 13), R.id.name));
		assertEquals("试试左侧卧，在两腿之间夹个枕头会舒服很多。", text(row(list, 13), R.id.content));

		// A reply needs text; a sent one shows under the topic and reaches the server.
		top = row(list, 1);
		top.findViewById(R.id.iv_comment).performClick();
		assertEquals(View.VISIBLE, top.findViewById(R.id.rl_huifu).getVisibility());
		top.findViewById(R.id.btn_send).performClick();
		assertEquals("回复内容不能为空", lastToast());
		assertEquals(12, server.replies("1008").size());
		((TextView) top.findViewById(R.id.edt_huifu)).setText("我也是这样");
		top.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> server.replies("1008").size() == 13 && rows(list) == 14);
		assertEquals("我也是这样", server.replies("1008").get(0).getString("ReplyContent"));
		assertEquals("我也是这样", text(row(list, 2), R.id.content));
		assertEquals("", text(row(list, 1), R.id.edt_huifu));

		// Pull down: the topic and its first ten replies again, newest first.
		pullDown(list);
		waitUntil(() -> rows(list) == 11);
		assertEquals("我也是这样", text(row(list, 2), R.id.content));
		assertEquals("朵朵妈妈", text(row(list, 2), R.id.name));

		// A reply answered after a pull down has emptied the list comes back with the topic.
		top = row(list, 1);
		((TextView) top.findViewById(R.id.edt_huifu)).setText("再说一句");
		top.findViewById(R.id.btn_send).performClick();
		detail.onRefresh();
		waitUntil(() -> server.replies("1008").size() == 14 && rows(list) == 11);
		assertEquals("再说一句", text(row(list, 2), R.id.content));

		// A pull up before the topic has come (its load failed) waits for it.
		network(false);
		FeelingDetailActivity offline = start(FeelingDetailActivity.class, detail.getIntent());
		waitUntil(() -> offline.getString(R.string.no_open_net).equals(lastToast()));
		network(true);
		offline.onLoadMore();
		settle(300);
		assertEquals(-1, rows((ListView) offline.findViewById(R.id.lv_comment)));
	}

	@Test
	public void articleDetailFromBannerLikesAndShowsMedia() throws Exception
	{
		GrowthJoyActivity joy = openGrowthJoy();
		waitUntil(() -> joy.findViewById(R.id.viewPager) != null
				&& ((ViewGroup) joy.findViewById(R.id.viewPager)).getChildCount() > 0);
		ViewGroup banner = (ViewGroup) joy.findViewById(R.id.viewPager);
		View page = null;
		for (int i = 0; page == null; i++)
		{
			page = Integer.valueOf(0).equals(banner.getChildAt(i).getTag()) ? banner.getChildAt(i) : null;
		}
		page.performClick();
		ArticleDetailActivity detail = follow(joy, ArticleDetailActivity.class);
		assertEquals(joy.getString(R.string.baby_detail), text(detail.getWindow().getDecorView(), R.id.tv_title));
		ListView list = (ListView) detail.findViewById(R.id.lv_comment);
		waitUntil(() -> rows(list) == 3);
		View top = row(list, 1);
		assertEquals("朵朵满月啦！第一次拍写真～", text(top, R.id.tv_content));
		assertEquals("朵朵妈妈", text(row(list, 2), R.id.name));
		assertEquals("糖糖妈", text(row(list, 3), R.id.name));

		// A guest's reply is refused, and a guest's like asks for a log-in.
		top.findViewById(R.id.iv_comment).performClick();
		// The open reply box stays open when the topic is drawn again into a new row view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.rl_huifu).getVisibility());
		((TextView) top.findViewById(R.id.edt_huifu)).setText("好看");
		top.findViewById(R.id.btn_send).performClick();
		assertEquals("登录才能发表评论", lastToast());
		top.findViewById(R.id.iv_praise).performClick();
		follow(detail, LoginActivity.class);
		assertEquals(2, server.replies("1005").size());
		logIn(PHONE1);

		// Like and unlike: the count is the server's.
		top.findViewById(R.id.iv_praise).performClick();
		waitUntil(() -> "2".equals(text(top, R.id.favour_count)));
		assertEquals("2", topic("1005").getString("FavourCount"));
		top.findViewById(R.id.iv_praise).performClick();
		waitUntil(() -> "1".equals(text(top, R.id.favour_count)));
		assertEquals("1", topic("1005").getString("FavourCount"));

		// No more replies than those shown.
		loadMore(list);
		waitUntil(() -> "没有更多数据".equals(lastToast()));
		assertEquals(3, rows(list));

		// A picture opens the image viewer over all three pictures.
		top.findViewById(R.id.iv_2).performClick();
		ViewGroup viewer = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(3, ((AdapterView<?>) viewer.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(1, ((AdapterView<?>) viewer.findViewById(R.id.gallery)).getSelectedItemPosition());
	}

	@Test
	public void commentsListPageAndTakeAReply() throws Exception
	{
		for (int i = 1; i <= 14; i++)
		{
			api("/bbs/submitReply", PHONE2, "TopicID", "1005", "ReplyContent", "评论" + i);
		}
		logIn(PHONE1);
		GrowthJoyActivity joy = openGrowthJoy();
		ListView topics = (ListView) joy.findViewById(R.id.listview);
		waitUntil(() -> rows(topics) == 3);
		assertEquals("1005", ((Aticale) topics.getAdapter().getItem(3)).getTopicID());
		row(topics, 3).findViewById(R.id.ll_comment).performClick();
		CommentActivity comments = follow(joy, CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview_huifu);
		waitUntil(() -> rows(list) == 15);
		assertEquals("评论14", text(row(list, 1), R.id.tv_content));
		assertEquals("糖糖妈", text(row(list, 1), R.id.tv_name));

		// Load more and pull down each run two seconds after the gesture.
		loadMore(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> rows(list) == 16);
		assertEquals("当前是最末页", lastToast());
		assertEquals("好可爱的宝宝！", text(row(list, 16), R.id.tv_content));
		pullDown(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> rows(list) == 15);

		// An empty reply is refused; a reply goes to the server and on top of the list.
		click(comments, R.id.btn_send_message);
		assertEquals("回复内容不能为空", lastToast());
		type(comments, R.id.edt_chat_input, "宝宝真可爱");
		click(comments, R.id.btn_send_message);
		waitUntil(() -> "评论成功".equals(lastToast()));
		assertEquals("宝宝真可爱", server.replies("1005").get(0).getString("ReplyContent"));
		assertEquals(17, server.replies("1005").size());
		assertEquals("宝宝真可爱", text(row(list, 1), R.id.tv_content));
		assertEquals("朵朵妈妈", text(row(list, 1), R.id.tv_name));
		assertEquals("", text(comments.getWindow().getDecorView(), R.id.edt_chat_input));

		// With the first load failed, a reply still goes through and starts the list.
		network(false);
		CommentActivity offline = start(CommentActivity.class, comments.getIntent());
		waitUntil(() -> offline.getString(R.string.no_open_net).equals(lastToast()));
		network(true);
		type(offline, R.id.edt_chat_input, "再说一句");
		click(offline, R.id.btn_send_message);
		waitUntil(() -> "评论成功".equals(lastToast()));
		assertEquals("再说一句", text(row((ListView) offline.findViewById(R.id.listview_huifu), 1), R.id.tv_content));
	}

	@Test
	public void videoPlaysThroughTheProxyThenFromItsCache() throws Exception
	{
		String url = IConstants.imageurl + "topic/1006_1.mp4";
		File cached = new File(VideoPlayerActivity.getBufferDir(), MD5.md5(url));
		cached.delete();
		byte[] video = read(new URL(url).openStream());
		GrowthJoyActivity joy = openGrowthJoy();
		ListView topics = (ListView) joy.findViewById(R.id.listview);
		waitUntil(() -> rows(topics) == 3);
		assertEquals("1006", ((Aticale) topics.getAdapter().getItem(2)).getTopicID());
		row(topics, 2).findViewById(R.id.iv_1).performClick();
		Intent play = shadowOf(joy).peekNextStartedActivity();
		VideoPlayerActivity player = follow(joy, VideoPlayerActivity.class);
		// Paused while still partly shown, then resumed: the released player is opened again.
		ActivityController<VideoPlayerActivity> paused = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		paused.pause().resume();
		assertEquals(ShadowVideoView.RESUME, shadowOf((VideoView) paused.get().findViewById(R.id.videoView)).getCurrentVideoState());
		assertEquals(url, player.getIntent().getStringExtra("video_url"));
		String local = shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath();
		assertTrue(local, local.startsWith("http://127.0.0.1:") && !local.startsWith(IConstants.imageurl));
		assertArrayEquals(video, read(new URL(local).openStream()));
		waitUntil(cached::exists);
		assertArrayEquals(video, Files.readAllBytes(cached.toPath()));

		// Once the server no longer has the video, the next play still gets it, from the cache.
		api("/bbs/deleteTopic", PHONE2, "TopicIDList", "1006");
		assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		player = start(VideoPlayerActivity.class, play);
		local = shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath();
		assertArrayEquals(video, read(new URL(local).openStream()));
	}

	// ---- helpers ----

	static GrowthJoyActivity openGrowthJoy() throws Exception
	{
		MainTabActivity main = start(MainTabActivity.class);
		click(main, R.id.img_growth_joy);
		return follow(main, GrowthJoyActivity.class);
	}

	public static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the footer of an XListView. */
	public static void loadMore(ListView list) throws Exception
	{
		int footer = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(footer, null, list).performClick();
	}

	/** Rows of a list without its header and footer rows. */
	public static int rows(ListView list)
	{
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown view of a list position (headers included), scrolled into sight. */
	public static View row(ListView list, int position) throws Exception
	{
		list.setSelection(position);
		settle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void drag(View view, float fromY, float toY)
	{
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++)
		{
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pullDown(View view) throws Exception
	{
		row((ListView) (view instanceof ListView ? view : view.findViewById(R.id.listview)), 0);
		drag(view, 100, 1000);
	}

	public static void pullUp(View view, ListView list) throws Exception
	{
		// Pictures still loading can make the last row taller after it was scrolled to: scroll
		// until it is fully shown, as a pull up needs.
		waitUntil(() -> row(list, list.getAdapter().getCount() - 1).getBottom()
				<= list.getHeight() - list.getPaddingBottom());
		drag(view, 1000, 100);
	}

	/** The server's row of a topic, or null. */
	public static JSONObject topic(String id)
	{
		return server.topics().stream().filter(t -> id.equals(t.getString("TopicID"))).findFirst().orElse(null);
	}

	/** Sends a request to the stand-in server as a signed-in user, the way the app sends one. */
	public static void api(String path, String phone, String... keysAndValues) throws Exception
	{
		JSONObject user = server.user(phone);
		JSONObject ht = new JSONObject(true);
		ht.put("UserID", user.getString("UserID"));
		ht.put("LoginToken", user.getString("LoginToken"));
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			ht.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/api" + path)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("ht=" + URLEncoder.encode(ht.toJSONString(), "UTF-8")).getBytes("UTF-8"));
		String answer = new String(read(c.getInputStream()), "UTF-8");
		assertTrue(answer, answer.contains("\"Status\":\"200\""));
	}

	static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
