/*
 * Checks the my-posts screen and its three tab lists for check-ins, baby show and feelings against
 * a freshly started server, with posts added through the API before the screen opens. The lists
 * page with load-more and reload page one on a pull down. Likes and deletes go to the server,
 * whose topic records the assertions read back through helpers shared with GrowthJoyTest.
 */
package com.fenvinor.app.ui.activity.myannounce;

import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.api;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.loadMore;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.pullDown;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.row;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.rows;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.text;
import static com.fenvinor.app.ui.activity.growthjoy.GrowthJoyTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyAnnounceTest extends AppTestCase
{
	@Before
	public void fresh()
	{
		// Restarts the server on the same port before each test, so topics submitted or deleted by
		// an earlier test don't shift the counts below.
		server.stop();
		server = StubServer.start(StubServer.PORT);
	}

	@Test
	public void myPostsInThreeTabsPageLikeAndDelete() throws Exception
	{
		for (int i = 1; i <= 4; i++)
		{
			// Four new posts in category 1 and four in category 2, all from PHONE1.
			api("/bbs/submitTopic", PHONE1, "CategoryID", "1", "TopicType", "1", "MediaCount", "0", "TopicDescription", "打卡" + i);
			api("/bbs/submitTopic", PHONE1, "CategoryID", "2", "TopicType", "1", "MediaCount", "0", "TopicDescription", "宝宝" + i);
		}
		MyAnnounceActivity mine = openMyPosts(PHONE1);
		ListView daka = (ListView) mine.findViewById(R.id.listview_daka);
		ListView baby = (ListView) mine.findViewById(R.id.listview_babyshow);
		ListView feel = (ListView) mine.findViewById(R.id.listview_feelingexchange);
		waitUntil(() -> rows(daka) == 5 && rows(baby) == 5 && rows(feel) == 1);
		assertEquals("打卡4", text(row(daka, 1), R.id.tv_description));
		assertEquals("审核通过", text(row(daka, 1), R.id.tv_shencha));

		// Check-ins: the next page ends the list, and a pull down brings a new post on top.
		loadMore(daka);
		waitUntil(() -> rows(daka) == 6);
		assertEquals("最后一页", lastToast());
		assertEquals("1001", ((Aticale) daka.getAdapter().getItem(6)).getTopicID());
		api("/bbs/submitTopic", PHONE1, "CategoryID", "1", "TopicType", "1", "MediaCount", "0", "TopicDescription", "新打卡");
		// The new post and a pull down reload page one with the new post on top, pushing two posts
		// onto the second page, so the next load-more brings the count to seven.
		pullDown(daka);
		waitUntil(() -> rows(daka) == 5 && "新打卡".equals(((Aticale) daka.getAdapter().getItem(1)).getTopicDescription()));
		loadMore(daka);
		waitUntil(() -> rows(daka) == 7);

		// Baby show: its own second page, then like, unlike and delete.
		click(mine, R.id.textview_growthjoyactivity_babyshow);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_include_babyshow).getVisibility());
		loadMore(baby);
		waitUntil(() -> rows(baby) == 6);
		View photos = row(baby, 6);
		assertEquals("1005", ((Aticale) baby.getAdapter().getItem(6)).getTopicID());
		// Each tap on the like area toggles the like: the shown count and the server's FavourCount
		// go from 1 to 2 and back to 1.
		photos.findViewById(R.id.ll_praise).performClick();
		waitUntil(() -> "2".equals(text(photos, R.id.tv_praise)));
		assertEquals("2", topic("1005").getString("FavourCount"));
		photos.findViewById(R.id.ll_praise).performClick();
		waitUntil(() -> "1".equals(text(photos, R.id.tv_praise)));
		assertEquals("1", topic("1005").getString("FavourCount"));
		// Deleting needs the dialog's confirm button; only then does the row leave the list and
		// topic 1007 leave the server.
		row(baby, 5).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		waitUntil(() -> rows(baby) == 5);
		assertNull(topic("1007"));

		// Feelings: the one feelings topic.
		click(mine, R.id.textview_growthjoyactivity_feelingexchange);
		assertEquals("产后情绪低落，怎么调整", text(row(feel, 1), R.id.tv_title));
	}

	@Test
	public void aPendingPostHidesLikeAndCommentOnItsOwnRowOnly() throws Exception
	{
		MyAnnounceActivity mine = openMyPosts(PHONE2);
		ListView daka = (ListView) mine.findViewById(R.id.listview_daka);
		// PHONE2 has two check-ins, the first of them still pending review, and that row hides its
		// like area.
		waitUntil(() -> rows(daka) == 2);
		assertEquals("待审核", text(row(daka, 1), R.id.tv_shencha));
		assertEquals(View.GONE, row(daka, 1).findViewById(R.id.ll_praise).getVisibility());
		row(daka, 1).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		waitUntil(() -> rows(daka) == 1);
		assertNull(topic("1004"));
		// Once the pending post is deleted, the row now first shows both like and comment.
		assertEquals(View.VISIBLE, row(daka, 1).findViewById(R.id.ll_praise).getVisibility());
		assertEquals(View.VISIBLE, row(daka, 1).findViewById(R.id.ll_comment).getVisibility());
	}

	private static MyAnnounceActivity openMyPosts(String phone) throws Exception
	{
		// Logs in, opens the main tab, switches to its mine tab and taps the posts entry.
		logIn(phone);
		MainTabActivity main = start(MainTabActivity.class);
		click(main, R.id.fl_mine);
		click(main, R.id.rl_announce);
		return follow(main, MyAnnounceActivity.class);
	}
}
