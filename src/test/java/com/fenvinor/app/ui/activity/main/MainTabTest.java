/*
 * Exercises the main tab screen: switching between home and me, the centre add button and its
 * menu, back handling, the version check and download, push notices, and a video upload handed
 * over at creation. Helpers read state the UI doesn't show directly: the resource each tab icon
 * came from, the end angle of the add button's rotation (read through reflection), and the latest
 * dialog only while it is showing. Several tests rely on static fields in BaseActivity and on the
 * test server's topics, uploads and update settings.
 */
package com.fenvinor.app.ui.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.topic.SubmitTopicAction;
import com.fenvinor.app.presistence.topic.SubmitTopicModule;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

public class MainTabTest extends AppTestCase
{
	/**
	 * With home selected, the home container is visible and its label is orange with the selected
	 * icon, while the me tab shows the opposite of each; with me selected, the two tabs swap.
	 */
	private static void assertTab(MainTabActivity tab, boolean home)
	{
		assertEquals(home ? View.VISIBLE : View.GONE, tab.findViewById(R.id.container_home).getVisibility());
		assertEquals(home ? View.GONE : View.VISIBLE, tab.findViewById(R.id.container_my).getVisibility());
		int orange = tab.getResources().getColor(R.color.orange);
		int gray = tab.getResources().getColor(R.color.gray);
		assertEquals(home ? orange : gray, ((TextView) tab.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertEquals(home ? gray : orange, ((TextView) tab.findViewById(R.id.tv_mine)).getCurrentTextColor());
		assertEquals(home ? R.drawable.icon_home_select : R.drawable.icon_home_unselect, icon(tab, R.id.img_home));
		assertEquals(home ? R.drawable.icon_mine_unselect : R.drawable.icon_mine_select, icon(tab, R.id.img_mine));
	}

	private static int icon(MainTabActivity tab, int id)
	{
		// Robolectric records which resource id a drawable was inflated from, so icons are
		// compared by id rather than by bitmap.
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static float addButtonTurnedTo(MainTabActivity tab) throws Exception
	{
		// This is the animation last set on the add image; if none was started it is null and
		// getFloat throws.
		RotateAnimation anim = (RotateAnimation) tab.findViewById(R.id.img_add).getAnimation();
		// mToDegrees is private in RotateAnimation and has no getter, hence the reflection.
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		to.setAccessible(true);
		return to.getFloat(anim);
	}

	private static Dialog shownDialog()
	{
		// getLatestDialog still returns a dismissed dialog, so one that isn't showing counts as
		// none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void tabsSwitchWithTheirColoursAndIcons() throws Exception
	{
		logIn(PHONE1);
		MainTabActivity tab = start(MainTabActivity.class);
		assertTab(tab, true);
		click(tab, R.id.fl_mine);
		assertTab(tab, false);
		click(tab, R.id.fl_home);
		assertTab(tab, true);
	}

	@Test
	public void centreButtonTurnsAndItsItemsOpenTheUploadChooser() throws Exception
	{
		logIn(PHONE1);
		MainTabActivity tab = start(MainTabActivity.class);
		click(tab, R.id.fl_add);
		// Opening the menu turns the add button to 45 degrees; picking an item turns it back to 0.
		assertEquals(45f, addButtonTurnedTo(tab), 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());

		pop.getContentView().findViewById(R.id.im_show_baby).performClick();
		assertFalse(pop.isShowing());
		assertEquals(0f, addButtonTurnedTo(tab), 0);
		// CatigreID is static on BaseActivity: baby show sets "2" and hides video, experience sets
		// "1" and offers it.
		assertEquals("2", BaseActivity.CatigreID);
		assertTrue(tab.uploadPopWindow.isShowing());
		assertEquals(View.GONE, tab.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video).getVisibility());
		tab.uploadPopWindow.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(tab.uploadPopWindow.isShowing());

		click(tab, R.id.fl_add);
		// pop is clicked again after the menu reopens, which relies on the menu reusing the same
		// PopupWindow.
		pop.getContentView().findViewById(R.id.im_show_experience).performClick();
		assertEquals("1", BaseActivity.CatigreID);
		assertTrue(tab.uploadPopWindow.isShowing());
		assertEquals(View.VISIBLE, tab.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video).getVisibility());
	}

	@Test
	public void backOnMeGoesHomeAndOnHomeAsksBeforeExiting() throws Exception
	{
		MainTabActivity tab = start(MainTabActivity.class);
		click(tab, R.id.fl_mine);
		// On the me tab, back switches to home with no dialog; only on home does it ask before
		// exiting.
		tab.onBackPressed();
		assertTab(tab, true);
		assertNull(shownDialog());

		tab.onBackPressed();
		Dialog ask = shownDialog();
		assertEquals("是否退出应用？", ((TextView) ask.findViewById(R.id.sweet_alert_title)).getText().toString());
		// Cancel closes the prompt and keeps the activity; confirm on a fresh prompt finishes it.
		ask.findViewById(R.id.sweet_alert_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(tab.isFinishing());

		tab.onBackPressed();
		shownDialog().findViewById(R.id.sweet_alert_confirm).performClick();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedFromTheServer() throws Exception
	{
		File apk = new File(IConstants.SDPATH + "fenvinor/download/fenvinor-1.0.1.apk");
		// The download path is deleted first, so the file compared at the end can only come from
		// this run.
		apk.delete();
		// The server has the app's own version: nothing is offered.
		final MainTabActivity same = start(MainTabActivity.class);
		// img_default going away marks the point where the version check has finished, and by then
		// no alert has appeared.
		waitUntil(() -> same.findViewById(R.id.img_default).getVisibility() == View.GONE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		same.finish();

		// Version 1.0.1 with its apk path and notes makes the server offer an update; the notes
		// become the dialog message.
		server.setUpdate("1.0.1", "update/fenvinor-1.0.1.apk", "修复了若干问题");
		final MainTabActivity tab = start(MainTabActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
		// Accepting downloads the apk and then starts a view intent whose data path is the local
		// file.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);

		Intent install = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The local file must match, byte for byte, what the server serves at imageurl plus the
		// apk path.
		try (InputStream in = new URL(IConstants.imageurl + "update/fenvinor-1.0.1.apk").openStream())
		{
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void aPushNotificationIsShownOnce() throws Exception
	{
		// The push extras carry a title and a content line; the dialog adds its own label before
		// each.
		Intent push = new Intent().putExtra("from", "FromBaiDuPush")
				.putExtra("tongzhi", new String[] {"育儿提醒", "今天记得给宝宝量体温"});
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, push).setup();
		Dialog note = shownDialog();
		assertEquals("标题：育儿提醒", ((TextView) note.findViewById(R.id.title)).getText().toString());
		assertEquals("内容：今天记得给宝宝量体温", ((TextView) note.findViewById(R.id.content)).getText().toString());
		note.findViewById(R.id.tv_cancle).performClick();
		assertFalse(note.isShowing());

		// Pausing and resuming doesn't show the notice again: the latest dialog is still the
		// dismissed one.
		controller.pause().resume();
		assertSame(note, ShadowDialog.getLatestDialog());
		assertNull(shownDialog());
	}

	/** The recorder hands a posted video to a new main tab, which uploads it under the home progress bar. */
	@Test
	public void aVideoHandedOverAtCreationIsUploaded() throws Exception
	{
		logIn(PHONE1);
		final MainTabActivity first = start(MainTabActivity.class);
		// A one-element array lets the callback lambda store the module it receives.
		final AbsModule[] posted = new AbsModule[1];
		String uid = SharePrefenceUtil.getUserInfo(first).getUserID();
		String token = SharePrefenceUtil.getUserInfo(first).getLoginToken();
		// A topic is submitted first so that the server issues the TopicID and verify code used in
		// the hand-over.
		first.startNoDialogThread(new SubmitTopicAction(uid, token, "1", "3", "", "宝宝第一次抬头", "", "1"),
				new SubmitTopicModule(), new Presistence(first, module -> posted[0] = module));
		waitUntil(() -> posted[0] != null);
		SubmitTopicModule topic = (SubmitTopicModule) posted[0];
		// first is finished, yet its cache map still carries the video path to the new tab.
		first.finish();

		File video = new File(IConstants.SDPATH + "fenvinor/video/recorder/test.mp4");
		video.getParentFile().mkdirs();
		// Eight bytes are written so the upload has a non-empty file to send.
		try (FileOutputStream out = new FileOutputStream(video))
		{
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		// The static category is set to "1", as it would be after picking the experience item.
		BaseActivity.CatigreID = "1";
		first.getCacheMap().put("video_file_path", video.getPath());
		// uploadmedia asks the new tab to upload; topicid and version_code come from the submitted
		// topic, using its first verify code.
		Intent handOver = new Intent().putExtra("uploadmedia", true).putExtra("topicid", topic.TopicID)
				.putExtra("version_code", topic.VerifyCodeList.get(0));
		final MainTabActivity tab = start(MainTabActivity.class, handOver);

		// The success dialog is the end point: by then exactly one upload has reached the server
		// and the progress bar is hidden again.
		waitUntil(() -> shownDialog() != null);
		assertEquals(1, server.uploads().size());
		assertEquals(View.GONE, tab.findViewById(R.id.pb_upload_media).getVisibility());
		assertEquals(tab.getString(R.string.send_success),
				((TextView) shownDialog().findViewById(R.id.title)).getText().toString());
	}
}
