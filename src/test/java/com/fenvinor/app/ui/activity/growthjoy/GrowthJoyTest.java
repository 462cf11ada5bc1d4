package com.fenvinor.app.ui.activity.growthjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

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
	public void babyShowAndFeelingsListPageLikeDeleteAndOpen() throws Exception
	{
		for (int i = 1; i <= 18; i++)
		{
			api("/bbs/submitTopic", PHONE2, "CategoryID", "2", "TopicType", "1", "MediaCount", "0",
					"TopicDescription", "宝宝日记" + i);
		}
		logIn(PHONE1);
		GrowthJoyActivity joy = openGrowthJoy();
		ListView list = (ListView) joy.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 20);
		assertEquals("宝宝日记18", ((Aticale) list.getAdapter().getItem(1)).getTopicDescription());
		assertEquals("糖糖妈", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

		// Pull up: the next page brings the last topic, with its pictures; one more pull finds no more.
		pullUp(joy.findViewById(R.id.main_pull_refresh_view), list);
		waitUntil(() -> rows(list) == 21);
		View photos = row(list, 21);
		assertEquals("朵朵满月啦！第一次拍写真～", ((TextView) photos.findViewById(R.id.tv_description)).getText().toString());
		ImageView picture = (ImageView) photos.findViewById(R.id.iv_3);
		assertEquals(View.VISIBLE, picture.getVisibility());
		waitUntil(() -> picture.getDrawable() != null);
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
		waitUntil(() -> "1".equals(count.getText().toString()));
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

		// The feelings tab lists category 3, and an item opens its detail.
		click(joy, R.id.textview_growthjoyactivity_feelingexchange);
		ListView feelings = (ListView) joy.findViewById(R.id.listview_feelingexchange);
		waitUntil(() -> rows(feelings) == 3);
		View first = row(feelings, 1);
		assertEquals("准爸爸的表现", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("糖糖妈", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		feelings.performItemClick(first, 1, 0);
		FeelingDetailActivity detail = follow(joy, FeelingDetailActivity.class);
		assertEquals("1010", detail.getIntent().getStringExtra("topicid"));
	}

	// ---- helpers ----

	private static GrowthJoyActivity openGrowthJoy() throws Exception
	{
		MainTabActivity main = start(MainTabActivity.class);
		click(main, R.id.img_growth_joy);
		return follow(main, GrowthJoyActivity.class);
	}

	/** Rows of a list without its header and footer rows. */
	private static int rows(ListView list)
	{
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown view of a list position (headers included), scrolled into sight. */
	private static View row(ListView list, int position) throws Exception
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

	static void pullDown(View view) throws Exception
	{
		row((ListView) (view instanceof ListView ? view : view.findViewById(R.id.listview)), 0);
		drag(view, 100, 1000);
	}

	static void pullUp(View view, ListView list) throws Exception
	{
		row(list, list.getAdapter().getCount() - 1);
		drag(view, 1000, 100);
	}

	/** The server's row of a topic, or null. */
	static JSONObject topic(String id)
	{
		for (JSONObject t : server.topics())
		{
			if (id.equals(t.getString("TopicID")))
			{
				return t;
			}
		}
		return null;
	}

	/** Sends a request to the stand-in server as a signed-in user, the way the app sends one. */
	static void api(String path, String phone, String... keysAndValues) throws Exception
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
