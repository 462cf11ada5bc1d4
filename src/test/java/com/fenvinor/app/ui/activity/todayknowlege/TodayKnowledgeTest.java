/*
 * Tests the knowledge screen, which shows guide pages that are downloaded, unpacked under a
 * storage directory and loaded into the WebView from there as file URLs. Helpers open the screen
 * from the prenatal, premature and child-rearing lists or directly with an intent flag, pick days
 * from its grid and rewrite the baby's birth details in the stored user info. The storage
 * directory is emptied before each test, so a first visit to any page must download it. The tests
 * cover reuse of stored pages, the day chosen from birth date and delivery way, back behaviour,
 * and a failed download with the stub server stopped.
 */
package com.fenvinor.app.ui.activity.todayknowlege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TodayKnowledgeTest extends AppTestCase
{
	/**
	 * Root under which each page gets its own folder; it is wiped before every test so no page is
	 * already stored.
	 */
	private static final String DIR = IConstants.SDPATH + IConstants.TODAY_KNOWLEDGE_PATH;

	@Before
	public void clearPages()
	{
		FileUtils.deleteDir(new File(DIR));
	}

	/**
	 * A page named "prenatal_1" lives at DIR + "prenatal_1/prenatal_1.html", with the folder and
	 * the file both taking the page name.
	 */
	private static File page(String name)
	{
		return new File(DIR + name + "/" + name + ".html");
	}

	/**
	 * Null until the WebView has been given a URL, which the tests use to prove that nothing was
	 * loaded.
	 */
	private static String loaded(Activity knowledge)
	{
		return shadowOf((WebView) knowledge.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the WebView was given the unzipped page on storage. */
	private static void waitForPage(final Activity knowledge, final String name) throws Exception
	{
		// Polls because the download and unpacking finish later; the file is checked after the URL
		// matches, so the page must really exist on storage.
		waitUntil(() -> ("file://" + page(name).getPath()).equals(loaded(knowledge)));
		assertTrue(page(name).isFile());
	}

	/** Taps a row of a list screen and waits until its page is downloaded and shown. */
	private static TodayKnowledgeActivity open(Activity list, int row, String name, String title) throws Exception
	{
		click(list, row);
		TodayKnowledgeActivity knowledge = follow(list, TodayKnowledgeActivity.class);
		assertEquals(title, text(knowledge, R.id.tv_today_konwledge_title_no_arrow));
		waitForPage(knowledge, name);
		// The progress bar must end full once the page is shown.
		assertEquals(100, ((ProgressBar) knowledge.findViewById(R.id.progressbar)).getProgress());
		return knowledge;
	}

	/** Opens the day grid from the title and taps a day's cell. */
	private static void pickDay(TodayKnowledgeActivity knowledge, int day) throws Exception
	{
		click(knowledge, R.id.tv_today_konwledge_title);
		assertEquals(View.VISIBLE, knowledge.findViewById(R.id.gridview_layout).getVisibility());
		GridView grid = (GridView) knowledge.findViewById(R.id.gridview);
		settle(100);
		// Grid children are zero-based, so day 3 is child 2; the settle before it lets the grid
		// lay out its children.
		assertTrue(grid.getChildAt(day - 1).performClick());
		// Picking a day closes the grid again.
		assertEquals(View.GONE, knowledge.findViewById(R.id.gridview_layout).getVisibility());
	}

	private static String daysAgo(int days)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		// Negative counts give future dates: daysAgo(-3) is three days from now, used for a baby
		// not yet born.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	private static void setBaby(String birthDate, String birthWay, String premature)
	{
		// Edits the stored profile in place, so only the three birth fields change and the
		// logged-in user's other data stays.
		UserInfo info = SharePrefenceUtil.getUserInfo(RuntimeEnvironment.getApplication());
		info.setBabyBirthDate(birthDate);
		info.setBirthWay(birthWay);
		info.setIsPremature(premature);
		SharePrefenceUtil.saveUserInfo(RuntimeEnvironment.getApplication(), info);
	}

	private static TodayKnowledgeActivity dayAfterBirth()
	{
		// Starts the screen directly with flag value 2, the mode the birth-day tests use, instead
		// of going through a list.
		return start(TodayKnowledgeActivity.class, new Intent().putExtra(TodayKnowledgeActivity.KEY_INTENT_FLAG, 2));
	}

	@Test
	public void guidePagesAreDownloadedOnceThenReadFromStorage() throws Exception
	{
		logIn(PHONE2);
		PrenatalActivity prenatal = start(PrenatalActivity.class);
		open(prenatal, R.id.id_prenatal_day1_rl, "prenatal_1", "孕1-4周");
		open(prenatal, R.id.id_prenatal_day10_rl, "prenatal_10", "孕37-40周");
		PrematureActivity premature = start(PrematureActivity.class);
		open(premature, R.id.id_premature_day2_rl, "premature_2", "早产儿的喂养");
		open(premature, R.id.id_premature_day9_rl, "premature_9", "早产儿的复查");
		ChildRearingActivity rearing = start(ChildRearingActivity.class);
		open(rearing, R.id.rl_child_rearing1, "childrearing_1", "育儿知识");
		TodayKnowledgeActivity knowledge = open(rearing, R.id.rl_child_rearing5, "childrearing_5", "育儿知识");
		assertTrue(new String(Files.readAllBytes(page("childrearing_5").toPath()), "UTF-8").contains("<h2>早期启蒙</h2>"));
		// The back control has no id of its own, so it is reached as the first child of the
		// title's grandparent bar.
		View bar = (View) knowledge.findViewById(R.id.tv_today_konwledge_title).getParent().getParent();
		assertTrue(((ViewGroup) bar).getChildAt(0).performClick()); // 返回
		assertTrue(knowledge.isFinishing());

		// A second visit shows the stored page at once and writes nothing.
		assertTrue(page("prenatal_10").setLastModified(1000000000000L));
		// The stored file was just given an old timestamp; if this visit downloaded or unpacked
		// again, the modification time checked at the end would no longer match.
		click(prenatal, R.id.id_prenatal_day10_rl);
		knowledge = follow(prenatal, TodayKnowledgeActivity.class);
		// Checked right after follow, with no wait, because a stored page is loaded at once.
		assertEquals("file://" + page("prenatal_10").getPath(), loaded(knowledge));
		settle(500);
		assertEquals(1000000000000L, page("prenatal_10").lastModified());
	}

	@Test
	public void dayAfterBirthFromTheHomeCardAndThePickedDays() throws Exception
	{
		logIn(PHONE1); // born 10 days ago, natural birth, premature family
		MainTabActivity main = start(MainTabActivity.class);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null);
		View card = null;
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			// The home pager's pages carry integer tags, and the card tagged 0 is the one that
			// opens this screen.
			if (Integer.valueOf(0).equals(pager.getChildAt(i).getTag()))
			{
				card = pager.getChildAt(i);
			}
		}
		assertTrue(card.performClick());
		TodayKnowledgeActivity knowledge = follow(main, TodayKnowledgeActivity.class);
		// Born ten days ago means day 11, since the day of birth counts as day 1.
		assertEquals("产后第11天", text(knowledge, R.id.tv_today_konwledge_title));
		assertEquals("第11天", text(knowledge, R.id.tv_today_konwledge_title_buttom_info));
		waitForPage(knowledge, "eutocia_day11");

		pickDay(knowledge, 3);
		assertEquals("产后第3天", text(knowledge, R.id.tv_today_konwledge_title));
		waitForPage(knowledge, "eutocia_day3");
		pickDay(knowledge, 20);
		assertEquals("产后第20天", text(knowledge, R.id.tv_today_konwledge_title));
		// Day 20's page has no delivery prefix, unlike days 3 and 11, which are named after the
		// natural birth.
		waitForPage(knowledge, "day20");

		// Back closes an open grid first, then the screen.
		click(knowledge, R.id.tv_today_konwledge_title);
		// Back with the grid open only hides the grid, and the screen must stay.
		knowledge.onBackPressed();
		assertEquals(View.GONE, knowledge.findViewById(R.id.gridview_layout).getVisibility());
		assertFalse(knowledge.isFinishing());

		click(knowledge, R.id.id_today_know_9_btn);
		follow(knowledge, PrematureActivity.class);
		// With the grid closed and the premature list opened on top, back now finishes the
		// knowledge screen.
		knowledge.onBackPressed();
		assertTrue(knowledge.isFinishing());
	}

	@Test
	public void dayRulesByBirthDateAndDeliveryWay() throws Exception
	{
		logIn(PHONE1);
		// Past day 42: a warning first, no page, and its confirm opens the grid.
		setBaby(daysAgo(42), "1", "1");
		// Born 42 days ago is day 43, past the days that have pages, so a warning shows and
		// nothing loads until a day is picked.
		TodayKnowledgeActivity knowledge = dayAfterBirth();
		assertEquals("月子42天须知", text(knowledge, R.id.tv_today_konwledge_title));
		assertEquals("第43天", text(knowledge, R.id.tv_today_konwledge_title_buttom_info));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(knowledge.getString(R.string.dialog_puerperium_title),
				((TextView) warning.findViewById(R.id.sweet_alert_title)).getText().toString());
		settle(300);
		assertNull(loaded(knowledge));
		assertTrue(warning.findViewById(R.id.sweet_alert_confirm).performClick());
		assertEquals(View.VISIBLE, knowledge.findViewById(R.id.gridview_layout).getVisibility());
		GridView grid = (GridView) knowledge.findViewById(R.id.gridview);
		settle(100);
		// Child 41 is day 42, the last day here that loads a page.
		assertTrue(grid.getChildAt(41).performClick());
		waitForPage(knowledge, "day42");

		// Day of birth after a caesarean, not a premature family: no shortcut.
		setBaby(daysAgo(0), "2", "0");
		// Born today is day 1; the premature flag "0" hides the shortcut to the premature list.
		knowledge = dayAfterBirth();
		assertEquals("产后第1天", text(knowledge, R.id.tv_today_konwledge_title));
		assertEquals(View.GONE, knowledge.findViewById(R.id.id_today_know_9_btn).getVisibility());
		// A caesarean ("2") selects the cesarean-named pages.
		waitForPage(knowledge, "cesarean_day1");
		pickDay(knowledge, 14);
		waitForPage(knowledge, "cesarean_day14");

		// Not born yet: nothing to load.
		setBaby(daysAgo(-3), "1", "0");
		knowledge = dayAfterBirth();
		assertEquals("未出生", text(knowledge, R.id.tv_today_konwledge_title_buttom_info));
		settle(300);
		assertNull(loaded(knowledge));
	}

	@Test
	public void aFailedDownloadTellsTheUserAndKeepsNothing() throws Exception
	{
		logIn(PHONE2);
		// Stopping the stub server makes the download fail; the finally block starts a new one on
		// the same port so later tests have a server.
		server.stop();
		try
		{
			PrenatalActivity prenatal = start(PrenatalActivity.class);
			click(prenatal, R.id.id_prenatal_day2_rl);
			TodayKnowledgeActivity knowledge = follow(prenatal, TodayKnowledgeActivity.class);
			waitUntil(() -> "下载失败，请检查网络".equals(lastToast()));
			assertNull(loaded(knowledge));
			// Neither the unpacked page nor the downloaded archive may be left behind.
			assertFalse(page("prenatal_2").exists());
			assertFalse(new File(DIR, "prenatal_2.zip").exists());
		}
		finally
		{
			server = StubServer.start(StubServer.PORT);
		}
	}
}
