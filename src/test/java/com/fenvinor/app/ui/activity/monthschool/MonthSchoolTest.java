/*
 * Drives the month school screens under Robolectric against the running StubServer. It covers the
 * school tab's three groups and banner carousel, paging and refreshing a group's more list, and
 * the Youku player's quality and download buttons. It also covers the recently watched history
 * kept in shared preferences, and the empty, bad-id and guest cases. school() opens the activity
 * and waits for its group rows, watch() goes on from a row through the details screen to the
 * player, and addArticles edits the server's data in place, so it must run before the screen that
 * loads it starts.
 */
package com.fenvinor.app.ui.activity.monthschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Video;
import com.fenvinor.app.module.Youku;
import com.fenvinor.app.module.YoukuGroup;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuPlayer;
import com.youku.service.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Month school: the school tab, its "more" lists, the Youku player and the recently watched list. */
public class MonthSchoolTest extends AppTestCase
{
	@Before
	public void resetImageLoader()
	{
		// Destroys the shared ImageLoader before initialising it again, because Universal Image
		// Loader ignores init on an instance that already has a configuration; this way no cached
		// image or loader state crosses from one test into the next.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** Taps the middle of a view as a finger would. */
	static void tap(View v) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and hit the view's centre in its own coordinates, so the
		// view sees a press and release at one point with no movement between them.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		settle(50);
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static MonthSchoolActivity school() throws Exception
	{
		// Returns only once the group list holds three child views, so callers can index rows 0 to
		// 2 straight away.
		MonthSchoolActivity school = start(MonthSchoolActivity.class);
		ListView groups = (ListView) school.findViewById(R.id.ll_monthschool);
		waitUntil(() -> groups.getChildCount() == 3);
		return school;
	}

	/** Opens the article in a group's row (slot 1 or 2), then its video from the details screen. */
	static YouKuVideoPlayerActivity watch(MonthSchoolActivity school, int group, int slot) throws Exception
	{
		View row = ((ListView) school.findViewById(R.id.ll_monthschool)).getChildAt(group);
		// Slot 1 picks the row's first article and any other value its second; performClick
		// returns true only when a click listener is set, so the assertion also checks the slot is
		// wired.
		assertTrue(row.findViewById(slot == 1 ? R.id.muru_layout1 : R.id.muru_layout2).performClick());
		MonthSchoolDetails details = follow(school, MonthSchoolDetails.class);
		click(details, R.id.id_details_cover_flayout);
		YouKuVideoPlayerActivity player = follow(details, YouKuVideoPlayerActivity.class);
		settle(50);
		return player;
	}

	@Test
	public void schoolTabShowsBannersAndGroupsAndOpensAnArticleVideo() throws Exception
	{
		logIn(PHONE1);
		MainTabActivity main = start(MainTabActivity.class);
		click(main, R.id.img_month_school);
		MonthSchoolActivity school = follow(main, MonthSchoolActivity.class);
		ListView groups = (ListView) school.findViewById(R.id.ll_monthschool);
		ViewGroup dots = (ViewGroup) school.findViewById(R.id.monschool_group);
		waitUntil(() -> groups.getChildCount() == 3 && dots.getChildCount() == 3);

		// Each expected string is a group's title and its two article titles, joined with single
		// spaces exactly as the loop below concatenates them.
		String[] shown = { "母乳喂养> 正确的哺乳姿势 如何判断宝宝吃饱了", "妈妈护理> 产后恶露的观察 剖腹产伤口护理", "宝宝护理> 新生儿脐带护理 给宝宝洗澡的步骤" };
		for (int i = 0; i < 3; i++)
		{
			View row = groups.getChildAt(i);
			assertEquals(shown[i], text(row, R.id.tv_title) + " " + text(row, R.id.muru_tv_articletitle) + " "
					+ text(row, R.id.muru_tv_articletitle2));
		}

		// The carousel's second school banner is a video.
		ViewPager pager = (ViewPager) school.findViewById(R.id.viewpager_monSchool);
		// Moves one page on without smooth scrolling, so the page change is finished before the
		// tap lands on the video banner.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		settle(50);
		tap(pager);
		Intent video = shadowOf(school).getNextStartedActivity();
		assertEquals(YouKuVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("XNTA0MjE5MDI0NA==", video.getStringExtra("vid"));

		assertTrue(groups.getChildAt(1).findViewById(R.id.muru_layout2).performClick());
		MonthSchoolDetails details = follow(school, MonthSchoolDetails.class);
		View page = details.getWindow().getDecorView();
		assertEquals("剖腹产伤口护理", text(page, R.id.id_details_cover_title_tv));
		assertEquals("简介:保持干燥，避免用力", text(page, R.id.id_details_description_tv));
		click(details, R.id.id_details_cover_flayout);
		follow(details, YouKuVideoPlayerActivity.class);
		// The article's video id differs from the banner's, so this shows the player took its id
		// from the details screen and not from the earlier intent.
		waitUntil(() -> "XNTA0MjE061043==".equals(YoukuPlayer.getLastPlayed()));
	}

	/** Adds older articles to a group on the running server: the seed's five fill less than a page. */
	@SuppressWarnings("unchecked")
	static void addArticles(String acid, int count) throws Exception
	{
		// Reads StubServer's private backend field and then that object's articles list by
		// reflection, so the articles join the data the running server answers from.
		Field field = StubServer.class.getDeclaredField("backend");
		field.setAccessible(true);
		Object backend = field.get(server);
		field = backend.getClass().getDeclaredField("articles");
		field.setAccessible(true);
		// Holds the backend's monitor while adding, so server code that synchronizes on the same
		// object never sees part of the batch.
		synchronized (backend)
		{
			for (int i = 0; i < count; i++)
			{
				JSONObject a = new JSONObject();
				a.put("ArticleID", 900 + i);
				a.put("ACID", acid);
				a.put("LinkTargetType", 1);
				a.put("ArticleTitle", "旧课程" + i);
				a.put("LinkTargetID", "XOLD" + i);
				// Each article is a day older than the one before: for count 16 the day field runs
				// from 28 down to 13, so the article with index 15 is the oldest of them.
				a.put("PublishDate", String.format("2025-04-%02d 09:00:00", 28 - i));
				((List<JSONObject>) field.get(backend)).add(a);
			}
		}
	}

	static int rows(ListView list)
	{
		// A null adapter counts as zero rows, so a waitUntil can poll this before the list is
		// filled; header and footer views are not counted.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i)
	{
		// Offsets by the header count and renders with no view to recycle, so rows that are off
		// screen can be read too.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void moreListPagesAndARefreshStartsAgainFromPageOne() throws Exception
	{
		// Group 3 then holds the seed's five articles plus sixteen, 21 in all; at two articles per
		// row the first page fills ten rows and the eleventh row holds the last article alone.
		addArticles("3", 16);
		MonthSchoolActivity school = school();
		assertTrue(((ListView) school.findViewById(R.id.ll_monthschool)).getChildAt(2).findViewById(R.id.muru_tv_more).performClick());
		MonthSchoolMoreActivity more = follow(school, MonthSchoolMoreActivity.class);
		assertEquals("宝宝护理", text(more.getWindow().getDecorView(), R.id.monthschool_more_title));
		ListView list = (ListView) more.findViewById(R.id.ll_monthschool_more);
		waitUntil(() -> rows(list) == 10);
		assertEquals("新生儿脐带护理", text(row(list, 0), R.id.more_tv_articletitle));
		assertEquals("给宝宝洗澡的步骤", text(row(list, 0), R.id.more_tv_articletitle2));

		more.onLoadMore();
		waitUntil(() -> rows(list) == 11);
		assertEquals(View.INVISIBLE, row(list, 10).findViewById(R.id.more_layout2).getVisibility());
		more.onLoadMore();
		// A fixed wait, since the count is already eleven and a waitUntil would pass at once; this
		// second load finds nothing more and must add no rows.
		settle(300);
		assertEquals(11, rows(list));

		// A refresh drops the loaded pages and asks for page one again, so the list falls back to
		// ten rows and the next load-more has to fetch page two anew.
		more.onRefresh();
		waitUntil(() -> rows(list) == 10);
		more.onLoadMore();
		waitUntil(() -> rows(list) == 11);

		assertTrue(row(list, 10).findViewById(R.id.more_layout1).performClick());
		MonthSchoolDetails details = follow(more, MonthSchoolDetails.class);
		assertEquals("旧课程15", text(details.getWindow().getDecorView(), R.id.id_details_cover_title_tv));
	}

	@Test
	public void videoPlaysTheArticleChangesQualityDownloadsItAndIsSaved() throws Exception
	{
		logIn(PHONE1);
		YouKuVideoPlayerActivity player = watch(school(), 0, 2);
		waitUntil(() -> "XNTA0MjE061008==".equals(YoukuPlayer.getLastPlayed()));

		// Each quality button sets the quality held by the ApiManager singleton, which the
		// assertions read back.
		click(player, R.id.gaoqing);
		assertEquals(VideoQuality.HIGHT, ApiManager.getInstance().getVideoQuality());
		click(player, R.id.most);
		assertEquals(VideoQuality.P1080, ApiManager.getInstance().getVideoQuality());
		click(player, R.id.download);
		List<String[]> downloads = DownloadManager.getInstance().getDownloads();
		// Arrays.asList is used because arrays compare by reference; the newest download entry
		// holds the video id and the article title.
		assertEquals(Arrays.asList("XNTA0MjE061008==", "如何判断宝宝吃饱了"), Arrays.asList(downloads.get(downloads.size() - 1)));

		// History is grouped by day: one playback today gives one day entry dated today, holding
		// one video with its id, cover path and title.
		List<Youku> days = SharePrefenceUtil.getRecentBroadCast(player).getList();
		assertEquals(1, days.size());
		assertEquals(IConstants.getYMDCurrentTime(), days.get(0).getTime());
		Video saved = days.get(0).getList().get(0);
		assertEquals("XNTA0MjE061008== school/152.jpg 如何判断宝宝吃饱了",
				saved.getVideoID() + " " + saved.getCover() + " " + saved.getTitle());
	}

	@Test
	public void recentlyWatchedShowsEachDayWithCoversAndPlaysAgain() throws Exception
	{
		logIn(PHONE1);
		MonthSchoolActivity school = school();
		watch(school, 0, 1);
		// That one was watched yesterday.
		YoukuGroup group = SharePrefenceUtil.getRecentBroadCast(school);
		// Backdating the only day entry and saving it back makes the next two plays start a new
		// entry for today.
		group.getList().get(0).setTime(IConstants.getYMDTimeBeforeDays(1));
		SharePrefenceUtil.saveRecendBroadCast(school, group);
		watch(school, 1, 1);
		watch(school, 2, 1);
		click(school, R.id.tv_recent_broadcast);
		RecentBroadCastActivity recent = follow(school, RecentBroadCastActivity.class);
		ListView list = (ListView) recent.findViewById(R.id.ls_recent_broadcast);
		assertEquals(2, rows(list));
		View today = row(list, 0);
		assertEquals("今天", text(today, R.id.tv_time));
		// Within a day the latest play comes first, so the left slot holds group 2's article and
		// the right slot group 1's.
		assertEquals("新生儿脐带护理", text(today, R.id.tv_left_title));
		assertEquals("产后恶露的观察", text(today, R.id.tv_right_title));
		View before = row(list, 1);
		assertEquals("昨天", text(before, R.id.tv_time));
		assertEquals("正确的哺乳姿势", text(before, R.id.tv_left_title));
		assertEquals(View.INVISIBLE, before.findViewById(R.id.ll_right).getVisibility());
		ImageView cover = (ImageView) today.findViewById(R.id.img_right);
		// The cover is the server's picture, not the placeholder shown while loading.
		int placeholder = recent.getResources().getDrawable(R.drawable.img_adv).getIntrinsicWidth();
		// Passes only once a loaded bitmap whose width differs from the placeholder's has replaced
		// it.
		waitUntil(() -> cover.getDrawable().getIntrinsicWidth() != placeholder);

		assertTrue(cover.performClick());
		follow(recent, YouKuVideoPlayerActivity.class);
		waitUntil(() -> "XNTA0MjE061036==".equals(YoukuPlayer.getLastPlayed()));
		// Replaying a video already in today's list moves it to the front and does not add it
		// twice, so the list keeps two entries with the replayed one first.
		List<Video> watched = SharePrefenceUtil.getRecentBroadCast(recent).getList().get(0).getList();
		assertEquals(2, watched.size());
		assertEquals("XNTA0MjE061036==", watched.get(0).getVideoID());
		assertEquals("XNTA0MjE061071==", watched.get(1).getVideoID());
	}

	@Test
	public void emptyHistoryEmptyVideoIdAndGuests() throws Exception
	{
		// There is no logIn call in this test, so the user is a guest with no history: a toast and
		// no adapter at all.
		RecentBroadCastActivity recent = start(RecentBroadCastActivity.class);
		assertEquals("最近没有观看的视频", lastToast());
		assertNull(((ListView) recent.findViewById(R.id.ls_recent_broadcast)).getAdapter());

		YouKuVideoPlayerActivity player = start(YouKuVideoPlayerActivity.class, new Intent().putExtra("vid", ""));
		assertEquals("视频地址有误", lastToast());
		assertTrue(player.isFinishing());

		// A guest sees the school but must log in to see what was watched.
		MonthSchoolActivity school = school();
		click(school, R.id.tv_recent_broadcast);
		assertEquals(LoginActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
	}
}
