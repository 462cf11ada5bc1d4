/*
 * Checks that banners on the home pager and the month-school pager open their screens: the
 * growth-indicator list with its article pages, and a web page with a title bar. `banner` moves a
 * pager and returns the attached page with a given tag. The test then taps that page and hands the
 * source activity to `follow` to get the screen that opened. `readArticle` taps one list row,
 * checks the detail screen's title and loaded HTML, and closes it with its back button, so it can
 * be called again for the next row.
 */
package com.fenvinor.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthDetailActivity;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthIndicatorsActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolActivity;
import com.fenvinor.app.ui.activity.web.WebViewActivity;

import org.junit.Test;

/** The home banners that open the growth indicators and a web page. */
public class HomeBannerTest extends AppTestCase
{
	/** Shows the pager's page `offset` after the current one and returns the attached view with that tag. */
	private static View banner(Activity activity, int pagerId, int offset, Object tag) throws Exception
	{
		final ViewPager pager = (ViewPager) activity.findViewById(pagerId);
		// `ViewPager` ignores `setCurrentItem` while it has no adapter, so the move below would do
		// nothing before this wait.
		waitUntil(() -> pager.getAdapter() != null);
		// The offset is relative to the current item, and `false` places the page without a smooth
		// scroll. For example, `banner(main, R.id.viewpager, 5, 5)` moves five pages on and looks
		// for the page tagged 5.
		pager.setCurrentItem(pager.getCurrentItem() + offset, false);
		settle(100);
		// Only the pages the pager keeps attached are searched, so the wanted page must be the one
		// just made current or a neighbour.
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			if (tag.equals(pager.getChildAt(i).getTag()))
			{
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner " + tag);
	}

	private static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the list row with this title and checks the article screen, then leaves it by its back button. */
	private static void readArticle(BabyGrowthIndicatorsActivity list, String title, String content) throws Exception
	{
		ListView rows = (ListView) list.findViewById(R.id.list_babygrowth);
		View row = null;
		// Only rows that are laid out are children of the `ListView`, so the wanted title must be
		// on screen. Rows without a `tv_title` view are skipped, and if two rows match, the later
		// one is kept.
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			View child = rows.getChildAt(i);
			if (child.findViewById(R.id.tv_title) != null && title.equals(text(child, R.id.tv_title)))
			{
				row = child;
			}
		}
		assertNotNull("no row " + title, row);
		assertTrue(row.performClick());
		final BabyGrowthDetailActivity detail = follow(list, BabyGrowthDetailActivity.class);
		waitUntil(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
		// The article body is passed as data to `loadDataWithBaseURL`, not loaded from a URL, so
		// the shadow's record of the last such call is read.
		String data = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(data, data.contains(content));
		// The detail screen's back button is found by position, as the first child of the title's
		// parent.
		View back = ((ViewGroup) detail.findViewById(R.id.tv_title).getParent()).getChildAt(0);
		assertTrue(back.performClick());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void growthBannerListsTheArticlesAndOpensEach() throws Exception
	{
		logIn(PHONE1);
		MainTabActivity main = start(MainTabActivity.class);
		// Home banners by date: 101 web page, 102 video, 103 and 104 topics, 105 growth indicators.
		assertTrue(banner(main, R.id.viewpager, 5, 5).performClick());
		final BabyGrowthIndicatorsActivity list = follow(main, BabyGrowthIndicatorsActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.list_babygrowth);
		// More than three attached rows are required before row 1 is read.
		waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 3);
		// Row index 1, not 0, holds the first article title.
		assertEquals("1月龄生长指标", text(rows.getChildAt(1), R.id.tv_title));
		readArticle(list, "1月龄生长指标", "1月龄宝宝生长指标");
		readArticle(list, "3月龄生长指标", "3月龄宝宝生长指标");
	}

	@Test
	public void webBannersOpenTheirPageWithItsTitle() throws Exception
	{
		logIn(PHONE1);
		MainTabActivity main = start(MainTabActivity.class);
		// Offset 1 and tag 1 select the first server banner after the day card. Its title and URL
		// must reach the web screen.
		assertTrue(banner(main, R.id.viewpager, 1, 1).performClick());
		WebViewActivity web = follow(main, WebViewActivity.class);
		assertEquals("孕期营养小课堂", text(web.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("http://127.0.0.1:18080/pages/nutrition.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		MonthSchoolActivity school = start(MonthSchoolActivity.class);
		// On the month-school pager the banner already shown, tag 0, is tapped without moving.
		assertTrue(banner(school, R.id.viewpager_monSchool, 0, 0).performClick());
		web = follow(school, WebViewActivity.class);
		assertEquals("月子学堂开课啦", text(web.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("http://127.0.0.1:18080/pages/school.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The web screen's back control has its own id, `tv_back`, and tapping it finishes the
		// screen.
		click(web, R.id.tv_back);
		assertTrue(web.isFinishing());
	}
}
