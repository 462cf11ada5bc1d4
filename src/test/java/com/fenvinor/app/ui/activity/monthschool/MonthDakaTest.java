/*
 * Robolectric tests of the month school check-in tab, run against the stub server. call() speaks
 * to the server over HTTP as another client would, and post(), serverPosts() and likes() seed or
 * read server state for the assertions. shown() and rowOf() map the list's rows to topic ids,
 * skipping the header at adapter position 0; row, rows and text come from MonthSchoolTest. reset()
 * restores CatigreID and reinitialises the ImageLoader singleton before each test.
 */
package com.fenvinor.app.ui.activity.monthschool;

import static com.fenvinor.app.ui.activity.monthschool.MonthSchoolTest.row;
import static com.fenvinor.app.ui.activity.monthschool.MonthSchoolTest.rows;
import static com.fenvinor.app.ui.activity.monthschool.MonthSchoolTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.activity.comment.CommentActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.video.FFmpegRecorderActivity;
import com.fenvinor.app.ui.wiget.pullrefreshview.PullToRefreshView;
import com.fenvinor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Month school's check-in tab: opening, paging, likes, comments, deleting and the upload chooser. */
public class MonthDakaTest extends AppTestCase
{
	@Before
	public void reset()
	{
		// Both are process-wide singletons, so they would otherwise carry state from an earlier
		// test and its application.
		BaseActivity.CatigreID = "-1";
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** A request to the server as another client would send it. */
	static JSONObject call(String path, String phone, JSONObject ht) throws Exception
	{
		// The user's id and token are copied from the server's own record for the phone into the
		// caller's object, which is modified in place.
		ht.put("UserID", server.user(phone).getString("UserID"));
		ht.put("LoginToken", server.user(phone).getString("LoginToken"));
		// Goes to /api on localhost at StubServer.PORT; setDoOutput makes the request a POST.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/api" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			// The body is one form field, ht, whose value is the URL-encoded JSON.
			out.write(("ht=" + URLEncoder.encode(ht.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream())
		{
			// Only the Result object is returned; an HTTP error status makes getInputStream throw.
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Result");
		}
	}

	/** A text check-in posted through the server; its TopicID. */
	static String post(String phone, String text) throws Exception
	{
		JSONObject ht = new JSONObject();
		// CategoryID "1" is what serverPosts() filters on; MediaCount "0" makes this a text-only
		// post.
		ht.put("CategoryID", "1");
		ht.put("TopicType", "1");
		ht.put("MediaCount", "0");
		ht.put("TopicDescription", text);
		return call("/bbs/submitTopic", phone, ht).getJSONObject("DetailInfo").getString("TopicID");
	}

	/** The approved check-in posts the server holds, newest first. */
	static List<String> serverPosts()
	{
		// Keeps topics with CategoryID "1" and CheckStatus "3", in the order server.topics()
		// returns them, and compares that list with the screen.
		return server.topics().stream().filter(t -> "1".equals(t.getString("CategoryID")) && "3".equals(t.getString("CheckStatus")))
				.map(t -> t.getString("TopicID")).collect(Collectors.toList());
	}

	static String likes(String id)
	{
		// Throws NoSuchElementException when no topic has the id.
		return server.topics().stream().filter(t -> t.getString("TopicID").equals(id)).findFirst().get().getString("FavourCount");
	}

	static List<String> shown(ListView list)
	{
		// Adapter item i+1 is read because position 0 is the header row that carries tv_show_baby.
		return IntStream.range(0, rows(list)).mapToObj(i -> ((Aticale) list.getAdapter().getItem(i + 1)).getTopicID())
				.collect(Collectors.toList());
	}

	static View rowOf(ListView list, String topicId)
	{
		return row(list, shown(list).indexOf(topicId));
	}

	static MonthSchoolActivity dakaTab() throws Exception
	{
		// The SWITCH_TO_DAKA extra opens the check-in tab directly. The wait needs the server to
		// hold at least one approved post, or it never ends.
		MonthSchoolActivity school = start(MonthSchoolActivity.class, new Intent().putExtra(IConstants.SWITCH_TO_DAKA, true));
		ListView list = (ListView) school.findViewById(R.id.listview);
		waitUntil(() -> rows(list) > 0);
		return school;
	}

	@Test
	public void checkInTabOpensFromTheUploadDialogRefreshesAndPages() throws Exception
	{
		logIn(PHONE1);
		BaseActivity.CatigreID = "1";
		// With SHOW_HOME_DIALOG cached, the main tab shows the success dialog on start, and
		// CatigreID "1" makes its OK open month school.
		MyApplication.getInstance().cacheMap.put(IConstants.SHOW_HOME_DIALOG, true);
		MainTabActivity main = start(MainTabActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发布成功", text(dialog.getWindow().getDecorView(), R.id.title));
		// The first load fails without a network; a pull down once it is back brings the list.
		network(false);
		assertTrue(dialog.findViewById(R.id.ok).performClick());
		MonthSchoolActivity school = follow(main, MonthSchoolActivity.class);
		assertEquals(View.VISIBLE, school.findViewById(R.id.main_pull_refresh_view).getVisibility());
		ListView list = (ListView) school.findViewById(R.id.listview);
		waitUntil(() -> school.getString(R.string.no_open_net).equals(lastToast()));
		network(true);
		PullToRefreshView pull = (PullToRefreshView) school.findViewById(R.id.main_pull_refresh_view);
		school.onHeaderRefresh(pull);
		waitUntil(() -> rows(list) > 0);
		assertEquals(serverPosts(), shown(list)); // approved posts only, newest first

		// Others post until there is one more than a page; a pull shows the newest page.
		int count = 21 - serverPosts().size();
		String newest = null;
		for (int i = 1; i <= count; i++)
		{
			newest = post(PHONE2, "坚持打卡第" + i + "天");
		}
		school.onHeaderRefresh(pull);
		waitUntil(() -> rows(list) == 20);
		assertEquals(newest, shown(list).get(0));
		assertEquals("坚持打卡第" + count + "天", text(row(list, 0), R.id.tv_description));
		// Footer refresh loads page two, bringing 21 rows; a further one only toasts "没有更多了", and
		// a header refresh returns to the first 20.
		school.onFooterRefresh(pull);
		waitUntil(() -> rows(list) == 21);
		assertEquals(serverPosts(), shown(list));
		school.onFooterRefresh(pull);
		waitUntil(() -> "没有更多了".equals(lastToast()));
		assertEquals(21, rows(list));
		school.onHeaderRefresh(pull);
		waitUntil(() -> rows(list) == 20);

		// The header's button opens the upload chooser for a check-in, video included.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_show_baby).performClick());
		assertTrue(school.uploadPopWindow.isShowing());
		assertEquals("1", BaseActivity.CatigreID);
		View video = school.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(video.performClick());
		assertEquals(FFmpegRecorderActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkInPostsAreLikedCommentedAndDeletedByTheirAuthor() throws Exception
	{
		String theirs = post(PHONE2, "月子第5天，宝宝睡得很香");
		String mine = post(PHONE1, "今天喝了猪蹄汤");
		logIn(PHONE1);
		MonthSchoolActivity school = dakaTab();
		ListView list = (ListView) school.findViewById(R.id.listview);

		View other = rowOf(list, theirs);
		assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
		// A like toggles: the first click gives 1 and the second gives 0, both on the row and on
		// the server.
		assertTrue(other.findViewById(R.id.ll_praise).performClick());
		waitUntil(() -> "1".equals(text(other, R.id.tv_praise)));
		assertEquals("1", likes(theirs));
		assertTrue(other.findViewById(R.id.ll_praise).performClick());
		waitUntil(() -> "0".equals(text(other, R.id.tv_praise)));
		assertEquals("0", likes(theirs));

		assertTrue(other.findViewById(R.id.ll_comment).performClick());
		CommentActivity comment = follow(school, CommentActivity.class);
		waitUntil(() -> ((ListView) comment.findViewById(R.id.listview_huifu)).getAdapter() != null);
		type(comment, R.id.edt_chat_input, "宝宝真乖");
		click(comment, R.id.btn_send_message);
		waitUntil(() -> "评论成功".equals(lastToast()));
		// The reply reaches the server at once, but the row's count updates only after a header
		// refresh.
		assertEquals("宝宝真乖", server.replies(theirs).get(0).getString("ReplyContent"));
		school.onHeaderRefresh((PullToRefreshView) school.findViewById(R.id.main_pull_refresh_view));
		waitUntil(() -> "1".equals(text(rowOf(list, theirs), R.id.tv_comment)));

		// The author's delete asks first; cancelling keeps the post.
		View own = rowOf(list, mine);
		assertTrue(own.findViewById(R.id.tv_delete).performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_cancel).performClick());
		// Waits to give any delete request time to run before checking that the post survived the
		// cancel.
		settle(200);
		assertTrue(shown(list).contains(mine));
		assertTrue(serverPosts().contains(mine));
		assertTrue(own.findViewById(R.id.tv_delete).performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick());
		waitUntil(() -> !shown(list).contains(mine));
		assertFalse(serverPosts().contains(mine));
		assertTrue(shown(list).contains(theirs));
	}

	@Test
	public void guestsAreSentToLogInAndARefusedDeleteKeepsThePost() throws Exception
	{
		MonthSchoolActivity guest = dakaTab();
		ListView list = (ListView) guest.findViewById(R.id.listview);
		// A guest sees no delete; a like, or the chooser's video option, leads to LoginActivity.
		View row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
		assertTrue(row.findViewById(R.id.ll_praise).performClick());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_show_baby).performClick());
		assertTrue(guest.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video).performClick());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// The post is gone from the server (deleted elsewhere) when its author confirms the delete.
		String mine = post(PHONE1, "准备删除的打卡");
		logIn(PHONE1);
		MonthSchoolActivity school = dakaTab();
		ListView own = (ListView) school.findViewById(R.id.listview);
		JSONObject ht = new JSONObject();
		ht.put("TopicIDList", mine);
		// The post is deleted on the server first, so the app's confirmed delete gets the error
		// toast and the row stays.
		assertEquals("200", call("/bbs/deleteTopic", PHONE1, ht).getString("Status"));
		assertTrue(rowOf(own, mine).findViewById(R.id.tv_delete).performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick());
		waitUntil(() -> "话题不存在或已删除".equals(lastToast()));
		assertTrue(shown(own).contains(mine));
	}
}
