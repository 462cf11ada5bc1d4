/*
 * Tests the profile screen reached from the "me" tab and holds helpers that other tests import.
 * The helpers log in and open the tab, start a row's screen as a new controller, type fields and
 * tap a button to read the toast, and read joined view texts. The tests switch status between
 * prenatal and postpartum and set each row with the wheel and date pickers. They then check what
 * the stub server and the local preferences hold, and the day card on the home tab. The avatar
 * test answers the camera, album and crop requests itself, using a small content provider
 * registered under the media store authority. The nickname test covers validation and saving; the
 * default time zone is UTC during each test.
 */
package com.fenvinor.app.ui.activity.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.scrollwiget.WheelView;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.utils.SharePrefenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The profile screen from the "me" tab: the profile and its pickers, the avatar and the nickname. */
public class UserInfoTest extends AppTestCase
{
	private final TimeZone zone = TimeZone.getDefault();

	/** Day and week counts divide millisecond spans, which a daylight-saving shift would cut short. */
	@Before
	public void utc()
	{
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void zone()
	{
		TimeZone.setDefault(zone);
	}

	/** Logs in and opens the "me" tab of the main screen. */
	static ActivityController<MainTabActivity> mine(String phone) throws Exception
	{
		logIn(phone);
		return mine();
	}

	static ActivityController<MainTabActivity> mine()
	{
		// Builds a new main screen on each call, so callers get a fresh controller rather than one
		// already paused.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		click(main.get(), R.id.fl_mine);
		return main;
	}

	/** Clicks a row and starts the screen it opens, pausing the first. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int row, Class<T> type)
	{
		click(from.get(), row);
		// Pauses the current screen before the next is built, as a real switch would, so callers
		// later resume it.
		from.pause();
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		// Fails at once if the row started a different screen than expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Types each (view id, text) pair, clicks the button and gives the latest toast. */
	static String tap(Activity activity, int button, Object... fields)
	{
		// fields alternates view id and text: each even index is an id and the next element is its
		// text, so an odd-length array throws on the missing text.
		for (int i = 0; i < fields.length; i += 2)
		{
			type(activity, (Integer) fields[i], (String) fields[i + 1]);
		}
		click(activity, button);
		return lastToast();
	}

	static String text(Activity activity, int... ids)
	{
		// Texts are joined with single spaces, so two labels "A" and "B" give "A B".
		return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText()).collect(Collectors.joining(" "));
	}

	private static String stored(String phone, String... keys)
	{
		// Reads each key from the server's stored record for the user and joins them with spaces,
		// so several fields compare in one assertion.
		return Arrays.stream(keys).map(server.user(phone)::getString).collect(Collectors.joining(" "));
	}

	private static PopupWindow popup()
	{
		// Latest popup shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void wheel(Activity activity, int row, int entry)
	{
		click(activity, row);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.number)).setCurrentItem(entry);
		// Confirms the wheel dialog, applying the entry set just before.
		ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
	}

	private static void date(Activity activity, int row, LocalDate day)
	{
		click(activity, row);
		View picker = popup().getContentView();
		// Year, month and day are set in that order, with the month from 1 to 12 as LocalDate
		// gives it.
		scroll(picker, R.id.np_year, day.getYear());
		scroll(picker, R.id.np_month, day.getMonthValue());
		scroll(picker, R.id.np_day, day.getDayOfMonth());
		picker.findViewById(R.id.number_picker_ok).performClick();
	}

	/** Sets a NumberPicker as a scroll stopping on the value does, telling its listener. */
	private static void scroll(View picker, int id, int value)
	{
		// Calls the picker's internal setter with notify true, so the value-change listener runs
		// as it would on a real scroll, which setValue alone does not do.
		ReflectionHelpers.callInstanceMethod(picker.findViewById(id), "setValueInternal",
				ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	private static void status(Activity activity, int option)
	{
		click(activity, R.id.rl_current_status);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(option).performClick();
	}

	/** Which of the due date, birthday, sex, age, delivery and premature rows show, e.g. "100000". */
	private static String rows(Activity activity)
	{
		// Each row gives 1 if shown and 0 if not, in the listed order, so "011111" means every row
		// but the due date.
		return Arrays.stream(new int[]{R.id.rl_pre_production, R.id.rl_baby_birthday, R.id.rl_baby_sex, R.id.rl_mother_age,
				R.id.rl_born_way, R.id.rl_is_premeture_birth}).mapToObj(id -> activity.findViewById(id).isShown() ? "1" : "0")
				.collect(Collectors.joining());
	}

	private static void submit(Activity activity) throws Exception
	{
		// Clears old toasts so the wait cannot be met by an earlier save's message.
		ShadowToast.reset();
		click(activity, R.id.btn_submit);
		waitUntil(() -> "资料保存成功".equals(lastToast()));
	}

	/** Back on the main screen, the home tab's day card. */
	private static String dayCard(ActivityController<MainTabActivity> main) throws Exception
	{
		// Resumes the main screen that open paused before it switches to the home tab.
		main.resume();
		click(main.get(), R.id.fl_home);
		// The card's views appear only once the home tab has loaded.
		waitUntil(() -> main.get().findViewById(R.id.tv_day_view_info_number) != null);
		return text(main.get(), R.id.tv_day_view_info_the, R.id.tv_day_view_info_number, R.id.tv_day_view_info_weeks_or_days);
	}

	@Test
	public void profileShowsTheAccountSwitchesStatusAndPostsTheRows() throws Exception
	{
		ActivityController<MainTabActivity> main = mine(PHONE2);
		UserInfoActivity info = open(main, R.id.rl_user_info, UserInfoActivity.class).get();
		assertEquals("当前账号：" + PHONE2 + " " + stored(PHONE2, "NickName") + " 未设置 孕期 " + stored(PHONE2, "DueDate"),
				text(info, R.id.tv_current_account, R.id.user_name, R.id.tv_encrypted, R.id.tv_current_status, R.id.tv_pre_production_perion));
		// A prenatal user sees only the due date row.
		assertEquals("100000", rows(info));

		// Postpartum shows the baby rows, prenatal the due date, and back again.
		status(info, R.id.tv_postpartum);
		// Postpartum shows every row but the due date.
		assertEquals("011111", rows(info));
		status(info, R.id.tv_pop_pre_production);
		assertEquals("100000", rows(info));
		status(info, R.id.tv_postpartum);
		// Twenty days before today.
		LocalDate birthday = LocalDate.now().minusDays(20);
		date(info, R.id.rl_baby_birthday, birthday);
		// Sex entry 2 shows "龙凤胎" and is stored as gender 3; ages start at 15, so entry 16 is 31
		// and entry 0 is 15.
		wheel(info, R.id.rl_baby_sex, 2);
		wheel(info, R.id.rl_mother_age, 16);
		wheel(info, R.id.rl_born_way, 0);
		// Premature entry 1 reads "否" and stores "0", while entry 0 later stores "1"; delivery
		// entry 0 stores 1 and entry 1 stores 2.
		wheel(info, R.id.rl_is_premeture_birth, 1);
		assertEquals("产后 " + birthday + " 龙凤胎 31 顺产 否", text(info, R.id.tv_current_status, R.id.tv_baby_birthday,
				R.id.tv_baby_sex, R.id.tv_mother_age, R.id.tv_born_way, R.id.tv_is_premature_birth));
		submit(info);
		// Postpartum posts BabyBirthed 1 and the birthday as yyyy-MM-dd, the form
		// LocalDate.toString gives.
		assertEquals("1 " + birthday + " 3 31 1 0", stored(PHONE2, "BabyBirthed", "BabyBirthDate", "BabyGender", "MotherAge",
				"BirthWay", "IsPremature"));
		// Locally the born flag and the gender follow the same save.
		assertEquals("1 3", SharePrefenceUtil.getIsBorn(info) + " " + SharePrefenceUtil.getUserInfo(info).getBabyGender());

		wheel(info, R.id.rl_baby_sex, 0);
		wheel(info, R.id.rl_mother_age, 0);
		wheel(info, R.id.rl_born_way, 1);
		wheel(info, R.id.rl_is_premeture_birth, 0);
		submit(info);
		assertEquals("1 15 2 1", stored(PHONE2, "BabyGender", "MotherAge", "BirthWay", "IsPremature"));
		info.onBackPressed();
		// A birthday 20 days ago shows as day 21 after birth, with the birth day counting as day
		// 1.
		assertEquals("产后第 21 天", dayCard(main));

		// Opened again it shows what was saved; back to prenatal with a due date.
		click(main.get(), R.id.fl_mine);
		// A new profile screen shows the values last saved, not ones typed earlier.
		info = open(main, R.id.rl_user_info, UserInfoActivity.class).get();
		assertEquals("产后 男 15 剖腹产 是", text(info, R.id.tv_current_status, R.id.tv_baby_sex, R.id.tv_mother_age,
				R.id.tv_born_way, R.id.tv_is_premature_birth));
		status(info, R.id.tv_pop_pre_production);
		LocalDate due = LocalDate.now().plusDays(73);
		date(info, R.id.rl_pre_production, due);
		submit(info);
		// Going back to prenatal posts BabyBirthed 0 together with the due date.
		assertEquals("0 " + due, stored(PHONE2, "BabyBirthed", "DueDate"));
		assertEquals("0", SharePrefenceUtil.getIsBorn(info));
		info.onBackPressed();
		// The card now counts weeks of pregnancy instead of days after birth.
		assertEquals("怀孕第 32 周", dayCard(main));
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedUploadedAndShown() throws Exception
	{
		// Removes avatar files from earlier runs so the only files present are the ones written
		// here.
		new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH + IConstants.HEAD_NAME).delete();
		new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH + "cutHead.jpg").delete();
		// Registers the provider under the media store authority, so calls the platform makes to
		// that authority reach this class.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ActivityController<MainTabActivity> main = mine(PHONE1);
		// Waits for the user's current avatar to reach the application before any change is made.
		waitUntil(() -> app.getHeadBitmap() != null);
		ActivityController<UserInfoActivity> info = open(main, R.id.rl_user_info, UserInfoActivity.class);

		// Camera: the platform gives the camera the media store's URI for the app's file (target SDK 19).
		Intent camera = choose(info.get(), R.id.tv_take_picture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The extra's URI is one the provider handed out, so its map gives the file to write the
		// shot into.
		File shot = media.files.get(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		picture(shot, Color.GREEN);
		// Answers the camera request with RESULT_OK and no data, as a camera writing to
		// EXTRA_OUTPUT does; the screen then asks for a crop.
		shadowOf(info.get()).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndUpload(info.get(), Uri.fromFile(shot), PHONE1);
		// assertSame requires the screen to show the very bitmap object the application holds.
		assertSame(app.getHeadBitmap(), head(info.get(), R.id.imgView_head));
		info.get().onBackPressed();
		main.resume();
		assertSame(app.getHeadBitmap(), head(main.get(), R.id.iv_head));

		// Album, for a user without security questions, whose label stays "not set".
		Bitmap first = app.getHeadBitmap();
		main = mine(PHONE2);
		// Waits for the second user's avatar to replace the first before a new one is set.
		waitUntil(() -> app.getHeadBitmap() != first);
		info = open(main, R.id.rl_user_info, UserInfoActivity.class);
		Intent album = choose(info.get(), R.id.tv_choose_from_photo_album);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// An album pick returns a content URI in the result data; here it is only passed on to the
		// crop request.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndUpload(info.get(), picked, PHONE2);
		// The security question label still reads "未设置" after the avatar change.
		assertEquals("未设置", text(info.get(), R.id.tv_encrypted));
		info.get().onBackPressed();
		main.resume();
		assertSame(app.getHeadBitmap(), head(main.get(), R.id.iv_head));
	}

	/** Taps the avatar row and an option of its chooser, giving the request the device must answer. */
	private static Intent choose(Activity activity, int option)
	{
		click(activity, R.id.rl_head);
		popup().getContentView().findViewById(option).performClick();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Answers the crop request as the crop app does, then waits for the upload and the new avatar. */
	private static void cropAndUpload(Activity activity, Uri source, String phone) throws Exception
	{
		// Server value captured first, so the wait below needs a real change.
		String before = stored(phone, "Avatar");
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The crop request must name the source picture, the camera file or the album URI, as its
		// data.
		assertEquals("com.android.camera.action.CROP " + source, crop.getAction() + " " + crop.getData());
		Uri output = crop.getParcelableExtra("output");
		// Writes a blue JPEG where the crop request asked for its output, as a crop app would.
		byte[] cut = picture(new File(output.getPath()), Color.BLUE);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
		// Done once the server holds a new avatar name and the local profile holds the same name.
		waitUntil(() -> !before.equals(stored(phone, "Avatar"))
				&& stored(phone, "Avatar").equals(SharePrefenceUtil.getUserInfo(activity).getAvatar()));
		assertEquals("头像上传成功", lastToast());
		// The uploaded bytes stored under the new avatar name must equal the cropped file.
		assertArrayEquals(cut, server.uploads().get(stored(phone, "Avatar")));
	}

	private static Bitmap head(Activity activity, int id)
	{
		// Reads the drawable's private bitmap field by reflection, so tests can compare its
		// identity with the application's bitmap.
		return ReflectionHelpers.getField(((ImageView) activity.findViewById(id)).getDrawable(), "bitmap");
	}

	private static byte[] picture(File file, Color colour) throws Exception
	{
		// A 320 by 320 picture filled with one colour; parent folders are made before writing
		// because the file's directory may be absent.
		BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(colour);
		graphics.fillRect(0, 0, 320, 320);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		// Returns the written bytes for comparison with the upload.
		return Files.readAllBytes(file.toPath());
	}

	/** The device's media store as far as the camera intent needs it: scanning a file gives its content URI. */
	public static class MediaStoreProvider extends ContentProvider
	{
		/**
		 * Maps each content URI handed out to the file path it was created for.
		 */
		final Map<Uri, File> files = new HashMap<Uri, File>();

		@Override
		public Bundle call(String method, String path, Bundle extras)
		{
			// URIs are numbered by map size, so the first path gets .../media/1 and the next
			// .../media/2.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, new File(path));
			Bundle out = new Bundle();
			// The new URI is returned under EXTRA_STREAM in the result bundle.
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		/**
		 * The remaining provider methods do nothing and return true, null or zero; the tests use
		 * only call.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void nicknameRefusesShortNamesAndSavesValidOnes() throws Exception
	{
		ActivityController<MainTabActivity> main = mine(PHONE1);
		ActivityController<UserInfoActivity> info = open(main, R.id.rl_user_info, UserInfoActivity.class);
		// Two rounds reopen the edit screen, showing that a second save works and that the field
		// starts from the current name.
		for (String name : new String[]{"小雨妈妈", "小雨"})
		{
			FixUserNameActivity fix = open(info, R.id.rl_account, FixUserNameActivity.class).get();
			// The edit field starts with the name the profile shows.
			assertEquals(text(info.get(), R.id.user_name), text(fix, R.id.edt_user_name));
			assertEquals("请输入昵称", tap(fix, R.id.tv_title_right, R.id.edt_user_name, ""));
			// One character is under the two-character minimum.
			assertEquals("昵称不能少于2个字", tap(fix, R.id.tv_title_right, R.id.edt_user_name, "雨"));
			tap(fix, R.id.tv_title_right, R.id.edt_user_name, name);
			waitUntil(fix::isFinishing);
			// The shared progress dialog must be closed once saving ends.
			assertFalse(BaseActivity.pd.isShowing());
			assertEquals(name + " " + name, stored(PHONE1, "NickName") + " " + SharePrefenceUtil.getUserInfo(fix).getNickName());
			// Resuming the profile screen shows the name just saved.
			info.resume();
			assertEquals(name, text(info.get(), R.id.user_name));
		}
		info.get().onBackPressed();
		main.resume();
		// After being resumed, the main screen shows the last saved name.
		assertEquals("小雨", text(main.get(), R.id.tv_name));
	}
}
