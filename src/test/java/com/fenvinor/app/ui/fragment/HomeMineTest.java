/*
 * Drives the home and "mine" tabs of `MainTabActivity`, using Robolectric controllers, shadows and
 * the looper to check several behaviours. These are banners that advance on their own with a focus
 * dot, a day card whose text and target screen come from the saved profile, the feature icons, the
 * user rows, cache clearing, and logging in and out. Small helpers read views: `card` joins the
 * visible day-card texts into one line, and `opened` takes the next started intent. `profile`
 * writes a profile into shared preferences and makes the same tab redraw, so one activity can be
 * checked at several dates in turn.
 */
package com.fenvinor.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.ui.activity.about.AboutUsActivity;
import com.fenvinor.app.ui.activity.article.ArticleDetailActivity;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthIndicatorsActivity;
import com.fenvinor.app.ui.activity.growthjoy.GrowthJoyActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolActivity;
import com.fenvinor.app.ui.activity.myannounce.MyAnnounceActivity;
import com.fenvinor.app.ui.activity.onlineconsultation.IntelligentChatActivity;
import com.fenvinor.app.ui.activity.register.ProfileActivity;
import com.fenvinor.app.ui.activity.setting.SuggestionActivity;
import com.fenvinor.app.ui.activity.telconsultation.TelConsultationActivity;
import com.fenvinor.app.ui.activity.todayknowlege.ChildRearingActivity;
import com.fenvinor.app.ui.activity.todayknowlege.PrenatalActivity;
import com.fenvinor.app.ui.activity.todayknowlege.TodayKnowledgeActivity;
import com.fenvinor.app.ui.activity.userinfo.EditPasswordActivity;
import com.fenvinor.app.ui.activity.userinfo.UserInfoActivity;
import com.fenvinor.app.ui.activity.video.VideoPlayerActivity;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.fenvinor.app.ui.activity.web.WebViewActivity;
import com.fenvinor.app.ui.wiget.CircleDrawable;
import com.fenvinor.app.ui.wiget.MyViewPager;
import com.fenvinor.app.utils.FileUtils;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class HomeMineTest extends AppTestCase
{
	/**
	 * `setup()` takes the activity through create, start and resume. The wait ends once the
	 * `img_default` view is gone. The controller is kept by callers that later pause and resume
	 * the same activity.
	 */
	private static MainTabActivity home(ActivityController<MainTabActivity> controller) throws Exception
	{
		final MainTabActivity tab = controller.setup().get();
		waitUntil(() -> tab.findViewById(R.id.img_default).getVisibility() == View.GONE);
		return tab;
	}

	private static View dayCard(Activity tab)
	{
		// The day card is the home pager page whose tag equals the integer 0.
		return tab.findViewById(R.id.viewpager).findViewWithTag(0);
	}

	private static String text(View parent, int id)
	{
		TextView view = (TextView) parent.findViewById(id);
		// Hidden views count as "", so the joined card holds only what is visible. A logged-out
		// card with no profile reads "|" followed by `profile_info`.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** The day card as one line: "the", number, unit and text of the visible views. */
	private static String card(Activity tab)
	{
		View card = dayCard(tab);
		return text(card, R.id.tv_day_view_info_the) + text(card, R.id.tv_day_view_info_number)
				+ text(card, R.id.tv_day_view_info_weeks_or_days) + "|" + text(card, R.id.tv_day_view_infos);
	}

	private static String opened(Activity from)
	{
		// `getNextStartedActivity` removes the intent it returns from the shadow's queue, so each
		// tap is checked against its own intent, and the result is null when nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Taps each view in turn and checks the screen it opens. */
	private static void opens(Activity tab, int[] ids, Class<?>... screens)
	{
		// Ids and screens are paired by index, so `screens` needs at least as many entries as
		// `ids`.
		for (int i = 0; i < ids.length; i++)
		{
			click(tab, ids[i]);
			assertEquals(screens[i].getName(), opened(tab));
		}
	}

	private static Dialog shownDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, and such a dialog gives null here.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static int dot(ViewGroup dots)
	{
		for (int i = 0; i < dots.getChildCount(); i++)
		{
			// The focused dot is told apart by the drawable resource its background was made from.
			// The result is its index, or -1 if no dot has it.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.banner_dian_focus)
			{
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bannersRunWithTheirDotsAndOpenByLinkType() throws Exception
	{
		MainTabActivity tab = home(Robolectric.buildActivity(MainTabActivity.class));
		MyViewPager pager = (MyViewPager) tab.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) tab.findViewById(R.id.viewGroup);
		// The day card and the five banners of the server, one dot each.
		assertEquals(6, dots.getChildCount());
		// The pager starts at a multiple of six, so item `start + k` is the page tagged `k` and
		// its dot is index `k`.
		int start = pager.getCurrentItem();
		assertEquals(0, start % 6);
		assertEquals(0, dot(dots));
		// After four seconds of main-looper time, the pager has moved on by exactly one page and
		// the focus dot has followed it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(start + 1, pager.getCurrentItem());
		assertEquals(1, dot(dots));

		final ImageView cover = (ImageView) pager.findViewWithTag(1);
		// The cover shows the `img_adv` resource until the banner image replaces it, and the
		// clicks wait for that.
		waitUntil(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.img_adv);

		Class<?>[] screens = {WebViewActivity.class, YouKuVideoPlayerActivity.class, ArticleDetailActivity.class,
				ArticleDetailActivity.class, BabyGrowthIndicatorsActivity.class};
		// Sized 6 so that `opened[k]` matches the tag `k`; index 0 stays unused.
		Intent[] opened = new Intent[6];
		for (int k = 1; k <= 5; k++)
		{
			pager.setCurrentItem(start + k, false);
			assertEquals(k, dot(dots));
			assertTrue(pager.findViewWithTag(k).performClick());
			opened[k] = shadowOf(tab).getNextStartedActivity();
			// `screens` is zero-based, so tag `k` is checked against `screens[k - 1]`.
			assertEquals(screens[k - 1].getName(), opened[k].getComponent().getClassName());
		}
		assertEquals("http://127.0.0.1:18080/pages/nutrition.html", opened[1].getStringExtra("url"));
		assertEquals("孕期营养小课堂", opened[1].getStringExtra("title"));
		assertEquals("XNTA0MjE4NjY4OA==", opened[2].getStringExtra("vid"));
		assertEquals("1001", opened[3].getStringExtra("topicid"));
		assertEquals(tab.getString(R.string.daka), opened[3].getStringExtra("title"));
		assertEquals("1005", opened[4].getStringExtra("topicid"));
		assertEquals(tab.getString(R.string.baby_detail), opened[4].getStringExtra("title"));
		// The intent captured from the web banner is replayed, to check that the web screen
		// accepts its extras and stays open.
		WebViewActivity web = start(WebViewActivity.class, opened[1]);
		assertFalse(web.isFinishing());
	}

	@Test
	public void theDayCardFollowsTheSavedProfile() throws Exception
	{
		MainTabActivity tab = home(Robolectric.buildActivity(MainTabActivity.class));
		assertEquals("|" + tab.getString(R.string.profile_info), card(tab));
		dayCard(tab).performClick();
		// With no profile, tapping the card shows a dialog, and only its confirm button leads to
		// `ProfileActivity`.
		shownDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		assertEquals(ProfileActivity.class.getName(), opened(tab));

		logIn(PHONE1);
		tab = home(Robolectric.buildActivity(MainTabActivity.class));
		// The postpartum text for day n is `eutocia_infos[n - 1]`, so day 11 quotes index 10.
		String day10 = tab.getResources().getStringArray(R.array.eutocia_infos)[10];
		assertEquals("产后第11天|「" + day10 + "」", card(tab));
		dayCard(tab).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(TodayKnowledgeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("flag", 0));

		logIn(PHONE2);
		tab = home(Robolectric.buildActivity(MainTabActivity.class));
		assertEquals("怀孕第32周|" + tab.getString(R.string.prenatal_hint), card(tab));
		dayCard(tab).performClick();
		assertEquals(PrenatalActivity.class.getName(), opened(tab));
	}

	/** A profile saved without an account; the home tab redraws the card when it comes back. */
	private static void profile(ActivityController<MainTabActivity> controller, String born, String date,
			String way)
	{
		// Born "1" stores the birth date and birth way. Any other value stores the date as the due
		// date and ignores the way.
		UserInfo info = new UserInfo();
		info.setBabyBirthed(born);
		if ("1".equals(born))
		{
			info.setBabyBirthDate(date);
			info.setBirthWay(way);
		}
		else
		{
			info.setDueDate(date);
		}
		SharePrefenceUtil.saveProfile(controller.get(), info);
		SharePrefenceUtil.setIsBorn(controller.get(), born);
		// `controller.get()` is the same activity the test holds as `tab`, so `card(tab)` sees the
		// redraw that follows.
		controller.pause().resume();
		click(controller.get(), R.id.fl_mine);
		click(controller.get(), R.id.fl_home);
	}

	@Test
	public void theDayCardRulesAtTheEdgesOfItsDates() throws Exception
	{
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class);
		MainTabActivity tab = home(controller);
		String[] cesarean = tab.getResources().getStringArray(R.array.cesarean_infos);
		String[] shared = tab.getResources().getStringArray(R.array.eutocia_and_cesarean_infos);

		// A birth 14 days ago is day 15. With way "2" the card quotes `cesarean_infos[14]`, again
		// at index day - 1.
		profile(controller, "1", IConstants.getYMDTimeBeforeDays(14), "2");
		assertEquals("产后第15天|「" + cesarean[14] + "」", card(tab));
		profile(controller, "1", IConstants.getYMDTimeBeforeDays(15), "2");
		// One day later, day 16 switches to the shared array at index 1, which is day - 15.
		assertEquals("产后第16天|「" + shared[1] + "」", card(tab));

		// Day 43 already has the child-rearing look but still opens that day's knowledge.
		profile(controller, "1", IConstants.getYMDTimeBeforeDays(42), "1");
		assertEquals("您的宝宝已经43天|" + tab.getString(R.string.puerperium), card(tab));
		assertEquals(R.drawable.banner_childrearing, shadowOf(dayCard(tab).findViewById(R.id.tv_day_view_info_layout)
				.getBackground()).getCreatedFromResId());
		dayCard(tab).performClick();
		assertEquals(TodayKnowledgeActivity.class.getName(), opened(tab));
		// At 43 days ago, which is day 44, the card tap moves on to `ChildRearingActivity`.
		profile(controller, "1", IConstants.getYMDTimeBeforeDays(43), "1");
		dayCard(tab).performClick();
		assertEquals(ChildRearingActivity.class.getName(), opened(tab));

		// More than 42 weeks away: no week number yet.
		profile(controller, "0", IConstants.getYMDTimeBeforeDays(-43 * 7), null);
		assertEquals(tab.getString(R.string.for_pregnant) + "|" + tab.getString(R.string.understand_pregnancy_knowledge),
				card(tab));
		// A week past the due date: the baby should be born, and a tap asks for the profile.
		profile(controller, "0", IConstants.getYMDTimeBeforeDays(7), null);
		assertEquals("|" + tab.getString(R.string.is_born), card(tab));
		dayCard(tab).performClick();
		assertEquals(ProfileActivity.class.getName(), opened(tab));
		// The birth recorded, day 4 opens that day's knowledge.
		profile(controller, "1", IConstants.getYMDTimeBeforeDays(3), "1");
		dayCard(tab).performClick();
		assertEquals(TodayKnowledgeActivity.class.getName(), opened(tab));
	}

	@Test
	public void theFourIconsOpenTheirFeatures() throws Exception
	{
		opens(start(MainTabActivity.class), new int[] {R.id.img_month_school, R.id.img_growth_joy,
				R.id.img_online_consultation, R.id.img_tel_consultation}, MonthSchoolActivity.class,
				GrowthJoyActivity.class, IntelligentChatActivity.class, TelConsultationActivity.class);
	}

	@Test
	public void meShowsTheUserAndItsRowsOpenTheirScreens() throws Exception
	{
		logIn(PHONE1);
		final MyApplication app = (MyApplication) MyApplication.getInstance();
		// Waiting for the stored head bitmap lets the mine tab draw the avatar as a
		// `CircleDrawable`.
		waitUntil(() -> app.getHeadBitmap() != null);
		MainTabActivity tab = start(MainTabActivity.class);
		click(tab, R.id.fl_mine);
		assertEquals("朵朵妈妈", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((ImageView) tab.findViewById(R.id.iv_head)).getDrawable() instanceof CircleDrawable);

		opens(tab, new int[] {R.id.rl_user_info, R.id.rl_announce, R.id.rl_suggestion, R.id.rl_aboutus,
				R.id.rl_password}, UserInfoActivity.class, MyAnnounceActivity.class, SuggestionActivity.class,
				AboutUsActivity.class, EditPasswordActivity.class);
	}

	@Test
	public void cleanCacheDeletesTheVideoCache() throws Exception
	{
		// A 2048-byte file is written under the app's data path, in a video folder two levels
		// above it.
		File cache = new File(IConstants.ANDROID_DATA_ROOT_PATH + "com.fenvinor.app/video/youku/part1.mp4");
		cache.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cache))
		{
			out.write(new byte[2048]);
		}
		// A post's video played once is cached too, and counts.
		String url = IConstants.imageurl + "topic/1006_1.mp4";
		// The player's cached copy is named by the MD5 of the video URL inside its buffer folder.
		File played = new File(VideoPlayerActivity.getBufferDir(), MD5.md5(url));
		start(VideoPlayerActivity.class, new Intent().putExtra("video_url", url));
		waitUntil(played::exists);
		MainTabActivity tab = start(MainTabActivity.class);
		click(tab, R.id.fl_mine);
		TextView size = (TextView) tab.findViewById(R.id.tv_cache_size);
		// The shown size is the 2048 bytes plus the player's cached file, formatted by
		// `FileUtils.FormetFileSize`.
		assertEquals(FileUtils.FormetFileSize(2048 + played.length()), size.getText().toString());
		click(tab, R.id.rl_cleancache);
		// The whole video folder, the file's grandparent, is removed, not only the file.
		assertFalse(cache.getParentFile().getParentFile().exists());
		assertFalse(played.exists());
		assertEquals("0M", size.getText().toString());
		assertEquals(tab.getString(R.string.del_cache_success), lastToast());
		// A second clean, with nothing left, shows a different toast.
		click(tab, R.id.rl_cleancache);
		assertEquals("当前没有要清理的缓存", lastToast());
	}

	/**
	 * In both states, the three account rows, the button label and the name shown are checked
	 * together.
	 */
	private static void assertLoggedIn(MainTabActivity tab, boolean in)
	{
		for (int row : new int[] {R.id.rl_announce, R.id.rl_suggestion, R.id.rl_password})
		{
			assertEquals(in ? View.VISIBLE : View.GONE, tab.findViewById(row).getVisibility());
		}
		assertEquals(tab.getString(in ? R.string.exit_login : R.string.login_mine),
				((TextView) tab.findViewById(R.id.loginandexit)).getText().toString());
		assertEquals(in ? "朵朵妈妈" : tab.getString(R.string.nick_name),
				((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void theButtonLogsInOrOutAndTheUserRowsFollow() throws Exception
	{
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class);
		MainTabActivity tab = home(controller);
		click(tab, R.id.fl_mine);
		assertLoggedIn(tab, false);
		assertEquals(R.drawable.head, shadowOf(((ImageView) tab.findViewById(R.id.iv_head)).getDrawable())
				.getCreatedFromResId());
		// While logged out, the user-info row opens `LoginActivity` instead of the profile screen.
		click(tab, R.id.rl_user_info);
		assertEquals(LoginActivity.class.getName(), opened(tab));

		click(tab, R.id.loginandexit);
		LoginActivity login = follow(tab, LoginActivity.class);
		type(login, R.id.id_login_activity_account_et, PHONE1);
		type(login, R.id.id_login_activity_psw_et, PASSWORD);
		click(login, R.id.id_login_activity_login_btn);
		waitUntil(login::isFinishing);
		// A successful login finishes the login screen without starting another.
		assertNull(opened(login));
		// The pause and resume make the mine tab read the new login state.
		controller.pause().resume();
		assertLoggedIn(tab, true);
		click(tab, R.id.fl_home);
		// The card now follows the logged-in profile, at day 11 as in the day-card test.
		assertTrue(card(tab).startsWith("产后第11天|"));
		click(tab, R.id.fl_mine);

		click(tab, R.id.loginandexit);
		Dialog ask = shownDialog();
		assertEquals(tab.getString(R.string.dialog_title_exit),
				((TextView) ask.findViewById(R.id.sweet_alert_title)).getText().toString());
		// Cancelling the exit dialog leaves every logged-in view unchanged.
		ask.findViewById(R.id.sweet_alert_cancel).performClick();
		assertLoggedIn(tab, true);
		click(tab, R.id.loginandexit);
		shownDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		assertLoggedIn(tab, false);
		// Confirming removes the saved user info and sets the stored login flag to "-1".
		assertNull(SharePrefenceUtil.getUserInfo(tab));
		assertEquals("-1", SharePrefenceUtil.getIsLogined(tab));
	}
}
