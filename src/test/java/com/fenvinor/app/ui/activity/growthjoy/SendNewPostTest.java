/*
 * Drives the growth-joy screen to its feelings list and new-post editor, checking what a logged-in
 * text post sends to the test server and which inputs the editor refuses. openFeelings builds the
 * activity, switches to the feelings tab and waits for the list to fill. It keeps the controller
 * in joyController so a test can stop the same activity and later restart it.
 */
package com.fenvinor.app.ui.activity.growthjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Feelings posts written from growth joy: a text post, and what the editor and the chooser refuse. */
public class SendNewPostTest extends AppTestCase
{
	/**
	 * Set by openFeelings; the first test uses it to stop the list screen while the editor is in
	 * front and to bring it back, so the returning list can show the new post.
	 */
	private ActivityController<GrowthJoyActivity> joyController;

	@Before
	public void reset()
	{
		// A static field survives from one test to the next in the same JVM, so each test starts
		// with it false.
		BaseActivity.isVideoUploadFromMonthSchool = false;
	}

	private GrowthJoyActivity openFeelings() throws Exception
	{
		joyController = Robolectric.buildActivity(GrowthJoyActivity.class).setup();
		GrowthJoyActivity joy = joyController.get();
		click(joy, R.id.textview_growthjoyactivity_feelingexchange);
		ListView list = (ListView) joy.findViewById(R.id.listview_feelingexchange);
		// More than two rows is the readiness condition; the first test later reads row 1 as the
		// head of the list.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return joy;
	}

	private static String title(View row)
	{
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void aFeelingsTextPostReachesTheServerAndHeadsTheList() throws Exception
	{
		logIn(PHONE1);
		GrowthJoyActivity joy = openFeelings();
		click(joy, R.id.tv_send_new_post);
		SendNewPostActivity send = follow(joy, SendNewPostActivity.class);
		// The list screen is paused and stopped while the editor is in front, as on a device, so
		// the later restart behaves like returning to it.
		joyController.pause().stop();
		assertEquals(send.getString(R.string.feelingexchange), ((TextView) send.findViewById(R.id.tv_title)).getText());
		assertEquals(View.VISIBLE, send.findViewById(R.id.edt_title).getVisibility());
		// The spaces around the title are expected to be trimmed, since the server receives the
		// title without them.
		type(send, R.id.edt_title, " 我的感受 ");
		type(send, R.id.edt_detail, "今天心情很好");
		click(send, R.id.tv_title_right);
		waitUntil(send::isFinishing);
		assertEquals("发布成功", lastToast());
		// Index 0 is taken as the post just sent; CategoryID "3" and TopicType "1" are the values
		// a feelings text post is expected to carry.
		JSONObject topic = server.topics().get(0);
		assertEquals("3", topic.getString("CategoryID"));
		assertEquals("1", topic.getString("TopicType"));
		assertEquals("我的感受", topic.getString("TopicTitle"));
		assertEquals("今天心情很好", topic.getString("TopicDetail"));

		joyController.restart().start().resume();
		ListView list = (ListView) joy.findViewById(R.id.listview_feelingexchange);
		// getView(1, null, list) inflates row 1 directly, so its title can be read without laying
		// the list out.
		waitUntil(() -> "我的感受".equals(title(list.getAdapter().getView(1, null, list))));
	}

	@Test
	public void aFeelingsPostNeedsALogInATitleAndText() throws Exception
	{
		GrowthJoyActivity joy = openFeelings();
		click(joy, R.id.tv_send_new_post);
		// Logged out, the send button starts the login screen instead of the editor.
		assertEquals(LoginActivity.class.getName(), shadowOf(joy).getNextStartedActivity().getComponent().getClassName());
		// The baby show's chooser offers no video, and none of its choices without a log-in.
		joy.tv_baby_show.performClick();
		assertEquals(View.GONE, joy.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video).getVisibility());
		joy.uploadPopWindow.getContentView().findViewById(R.id.tv_choose_from_photo_album).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(joy).getNextStartedActivity().getComponent().getClassName());

		logIn(PHONE1);
		joy = openFeelings();
		click(joy, R.id.tv_send_new_post);
		SendNewPostActivity send = follow(joy, SendNewPostActivity.class);
		int before = server.topics().size();
		// Each row holds a title, a detail and the toast expected for them: an empty title, a
		// blank detail, a two-character title, a title over the limit named in its message, and a
		// two-character detail.
		String[][] refused = {
				{"", "今天心情很好", send.getString(R.string.tip_title_or_descrip_not_null)},
				{"我的感受", "   ", send.getString(R.string.tip_title_or_descrip_not_null)},
				{"感受", "今天心情很好", send.getString(R.string.tip_title_no_less_three)},
				{"感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感受感",
						"今天心情很好", send.getString(R.string.tip_title_no_more_fifty)},
				{"我的感受", "很好", send.getString(R.string.tip_content_no_less_three)}};
		// The one editor is reused for every row, so both fields are typed again before each send.
		for (String[] post : refused)
		{
			type(send, R.id.edt_title, post[0]);
			type(send, R.id.edt_detail, post[1]);
			click(send, R.id.tv_title_right);
			// The title/detail pair is the assertion message, so a failure names its row.
			assertEquals(post[0] + "/" + post[1], post[2], lastToast());
		}
		// A short pause lets any request sent by mistake arrive before the topic count and the
		// finishing state are checked.
		settle(300);
		assertFalse(send.isFinishing());
		assertEquals(before, server.topics().size());
	}
}
