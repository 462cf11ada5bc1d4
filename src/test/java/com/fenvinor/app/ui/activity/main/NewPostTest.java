/*
 * Robolectric tests that drive the main tab's quick-post popup all the way to a topic on the stub
 * server and its row in a list. The nested Media provider is registered under the media store
 * authority. It holds the image rows that picture() adds and the album screen reads, and its
 * call() turns a file path into a content uri. Each test opens the main tab, goes popup, upload
 * chooser, album or camera or recorder, then editor. It checks the topic JSON and the uploaded
 * bytes the server received, then accepts the success dialog and waits for the post's row.
 * Media.rows and several BaseActivity statics outlive a test, so reset() clears them before every
 * test.
 */
package com.fenvinor.app.ui.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.ui.activity.album.AlbumListActivity;
import com.fenvinor.app.ui.activity.growthjoy.GrowthJoyActivity;
import com.fenvinor.app.ui.activity.growthjoy.SendNewPostActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolActivity;
import com.fenvinor.app.ui.activity.video.FFmpegRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** New posts from the main tab's quick-post popup: album photos, a camera photo and a recorded video. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPostTest extends AppTestCase
{
	/** The device's media store: image rows by folder, and the scan that gives a camera file its content uri. */
	public static class Media extends ContentProvider
	{
		/**
		 * Row i holds _ID i+1, the file path and the bucket name. The list is static so that every
		 * provider instance shares it, which is why reset() has to clear it.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override public boolean onCreate() { return true; }

		/**
		 * Uri, projection, selection and order are all ignored: every row comes back in insertion
		 * order under three fixed columns, so grouping by folder is left to the caller.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
			for (Object[] row : rows) cursor.addRow(row);
			return cursor;
		}

		@Override public Uri insert(Uri uri, ContentValues values)
		{
			// The id is taken before the add, so the first insert gets 1 and the returned uri's
			// last segment equals the new row's id; a third picture becomes row 3 with a uri
			// ending in /3.
			rows.add(new Object[] {rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA),
					values.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)});
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rows.size()));
		}

		/**
		 * Method name and extras are ignored; the path argument becomes a row with no bucket, and
		 * its new uri is returned under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(null, row(path, null)));
			return out;
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
		{
			// Turns a uri from insert() back into a file: segment "3" reads rows.get(2) and its
			// DATA column. A non-numeric segment throws NumberFormatException and an unknown id
			// throws IndexOutOfBoundsException.
			String path = (String) rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1)[1];
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
		}

		/**
		 * Type lookup, delete and update do nothing: no type, and zero rows changed.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * The controller is kept so a test can pause and stop the main tab while another screen is in
	 * front, then restart it; the restart is where the main tab starts the next screen.
	 */
	private ActivityController<MainTabActivity> tab;
	private MainTabActivity main;

	@Before
	public void reset()
	{
		Media.rows.clear();
		// Registering under MediaStore.AUTHORITY sends the content resolver's media uris to Media
		// instead of the platform's store.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// These statics persist between tests in the same JVM, so a test that changes them would
		// otherwise affect the next one.
		BaseActivity.isVideoUploadFromGrowthJoy = false;
		BaseActivity.isVideoUploadFromMonthSchool = false;
		BaseActivity.VideoFirstCampPath = "";
		MainTabActivity.canIntent = false;
	}

	private static ContentValues row(String path, String bucket)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		return values;
	}

	private static Bitmap solid(int colour)
	{
		// A single solid colour means any pixel, including the centre one that looks() samples,
		// still identifies the image after lossy JPEG.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/** A JPEG in the device's pictures, listed in the media store under the folder. */
	private String picture(String folder, String name, int colour) throws Exception
	{
		// The file goes under external storage at DCIM/folder/name; mkdirs creates the folder the
		// first time.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			solid(colour).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Inserting through the resolver adds a row to Media with the folder as bucket name, which
		// the album screen groups by: two Camera files show as "Camera(2)".
		main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(file.getPath(), folder));
		return file.getPath();
	}

	private static boolean looks(Bitmap bitmap, int colour)
	{
		// Only the centre pixel is compared, with the sum of absolute channel differences kept
		// under 60 to absorb JPEG error. For example, pixel (250,4,3) against red gives 5+4+3=12
		// and passes, while blue against red gives 510 and fails.
		int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
				+ Math.abs(Color.blue(p) - Color.blue(colour)) < 60;
	}

	private static boolean shows(ImageView view, int colour)
	{
		// A placeholder or any non-bitmap drawable gives false, so waitUntil keeps polling until
		// the loaded image is in place.
		return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable
				&& looks(((BitmapDrawable) view.getDrawable()).getBitmap(), colour);
	}

	private static boolean uploaded(String uri, int colour)
	{
		byte[] data = server.uploads().get(uri);
		return looks(BitmapFactory.decodeByteArray(data, 0, data.length), colour);
	}

	private void openMainTab(boolean loggedIn) throws Exception
	{
		if (loggedIn)
		{
			logIn(PHONE1);
		}
		// setup() takes the activity through create, start and resume before the test touches its
		// views.
		tab = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = tab.get();
	}

	/** Opens the quick-post popup, taps one of its items and returns the upload chooser's view. */
	private View quickPost(int item)
	{
		// fl_add opens main.pop, and the tapped item inside it must open the upload chooser; both
		// popups are asserted before the chooser's view is returned.
		click(main, R.id.fl_add);
		assertTrue(main.pop.isShowing());
		main.pop.getContentView().findViewById(item).performClick();
		assertTrue(main.uploadPopWindow.isShowing());
		return main.uploadPopWindow.getContentView();
	}

	private static void choose(BaseActivity activity, int option)
	{
		activity.uploadPopWindow.getContentView().findViewById(option).performClick();
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
	{
		// Takes the next started intent off the shadow's queue and builds the target from that
		// same intent, so its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void pick(AlbumListActivity album, int... positions)
	{
		GridView grid = (GridView) album.findViewById(R.id.gv_album_images);
		for (int position : positions)
		{
			// Clicks go in the order given, with the position also used as the item id and no
			// child view.
			grid.performItemClick(null, position, position);
		}
	}

	/** After the post: the success dialog on the main tab, whose OK opens the list the post went to. */
	private <T extends Activity> T openListFromDialog(Class<T> list) throws Exception
	{
		// The success dialog appears only after the asynchronous post finishes, so the test polls
		// for it.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发布成功", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		return follow(main, list);
	}

	/** The list row whose description is the text, once the list holds it. */
	private static View row(Activity screen, String text) throws Exception
	{
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// A one-element array lets the lambda hand back the row, since a captured local must be
		// effectively final.
		View[] found = new View[1];
		Callable<Boolean> shown = () -> {
			// Only rows currently laid out as children are scanned, so the post has to be within
			// the visible part of the list.
			for (int i = 0; i < list.getChildCount(); i++)
			{
				TextView description = (TextView) list.getChildAt(i).findViewById(R.id.tv_description);
				if (description != null && text.equals(description.getText().toString()))
				{
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		};
		waitUntil(shown);
		return found[0];
	}

	@Test
	public void twoAlbumPhotosArePostedAndShowInTheBabyShowList() throws Exception
	{
		openMainTab(true);
		// Rows are inserted in this order: Camera a.jpg as 1, Screenshots as 2, Camera b.jpg as 3.
		String red = picture("Camera", "a.jpg", Color.RED);
		picture("Screenshots", "s.jpg", Color.GREEN);
		String blue = picture("Camera", "b.jpg", Color.BLUE);
		// The baby-show item's chooser hides the video option.
		assertEquals(View.GONE, quickPost(R.id.im_show_baby).findViewById(R.id.tv_take_video).getVisibility());
		choose(main, R.id.tv_choose_from_photo_album);
		AlbumListActivity album = follow(main, AlbumListActivity.class);
		// The main tab is stopped while the album is in front; its restart further down is what
		// launches the editor.
		tab.pause().stop();
		LinearLayout folders = (LinearLayout) album.findViewById(R.id.ll_album_buckets);
		assertEquals("Camera(2)", ((TextView) folders.getChildAt(0)).getText().toString());
		assertEquals("Screenshots(1)", ((TextView) folders.getChildAt(1)).getText().toString());
		// Position 0 of the first folder is the red a.jpg, as the editor's first grid item
		// confirms below.
		pick(album, 0);
		assertEquals("完成(1/9)", ((TextView) album.findViewById(R.id.tv_album_done)).getText().toString());
		click(album, R.id.tv_album_done);
		assertTrue(album.isFinishing());

		tab.restart().start().resume();
		ActivityController<SendNewPostActivity> editor = next(main, SendNewPostActivity.class);
		tab.pause().stop();
		SendNewPostActivity send = editor.get();
		GridView grid = (GridView) send.findViewById(R.id.gv_add_pictures);
		assertEquals(red, grid.getAdapter().getItem(0));
		// The grid holds the one photo and, at position 1, an add tile that reopens the chooser
		// from the editor.
		grid.performItemClick(null, 1, 1);
		choose(send, R.id.tv_choose_from_photo_album);
		album = follow(send, AlbumListActivity.class);
		editor.pause().stop();
		// The limit counts what the editor already holds: with one photo in, 9 minus 1 leaves 8.
		assertEquals("完成(0/8)", ((TextView) album.findViewById(R.id.tv_album_done)).getText().toString());
		pick(album, 1);
		click(album, R.id.tv_album_done);
		editor.restart().start().resume();
		assertEquals(3, grid.getAdapter().getCount());
		// Three items means two photos plus the add tile. The new pick, blue, goes in front, so
		// the topic lists blue first and red second.
		assertEquals(blue, grid.getAdapter().getItem(0));

		type(send, R.id.edt_detail, "两张照片");
		click(send, R.id.tv_title_right);
		waitUntil(send::isFinishing);
		JSONObject topic = server.topics().get(0);
		assertEquals("2", topic.getString("CategoryID"));
		assertEquals("2", topic.getString("TopicType"));
		assertEquals("两张照片", topic.getString("TopicDescription"));
		assertEquals(2, topic.getJSONArray("MediaList").size());
		assertTrue(uploaded(topic.getJSONArray("MediaList").getJSONObject(0).getString("MediaUri"), Color.BLUE));
		assertTrue(uploaded(topic.getJSONArray("MediaList").getJSONObject(1).getString("MediaUri"), Color.RED));

		tab.restart().start().resume();
		View post = row(openListFromDialog(GrowthJoyActivity.class), "两张照片");
		waitUntil(() -> shows((ImageView) post.findViewById(R.id.iv_1), Color.BLUE)
				&& shows((ImageView) post.findViewById(R.id.iv_2), Color.RED));
	}

	@Test
	public void aCameraPhotoIsPostedAndShowsInTheBabyShowList() throws Exception
	{
		openMainTab(true);
		quickPost(R.id.im_show_baby);
		choose(main, R.id.tv_take_picture);
		// The test acts as the camera app: it writes a red JPEG to the uri the activity put in
		// EXTRA_OUTPUT, then returns RESULT_OK with no data intent.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (OutputStream out = main.getContentResolver().openOutputStream(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
		{
			solid(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With a null data intent, the activity can only find the photo through the output uri it
		// created.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

		SendNewPostActivity send = follow(main, SendNewPostActivity.class);
		tab.pause().stop();
		GridView grid = (GridView) send.findViewById(R.id.gv_add_pictures);
		// Two items are the captured photo and the add tile; the photo's file must have been
		// written.
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(new File((String) grid.getAdapter().getItem(0)).length() > 0);
		type(send, R.id.edt_detail, "刚拍的");
		click(send, R.id.tv_title_right);
		waitUntil(send::isFinishing);
		JSONObject topic = server.topics().get(0);
		assertEquals("2", topic.getString("TopicType"));
		assertEquals(1, topic.getJSONArray("MediaList").size());
		assertTrue(uploaded(topic.getJSONArray("MediaList").getJSONObject(0).getString("MediaUri"), Color.RED));

		tab.restart().start().resume();
		View post = row(openListFromDialog(GrowthJoyActivity.class), "刚拍的");
		waitUntil(() -> shows((ImageView) post.findViewById(R.id.iv_1), Color.RED));
	}

	@Test
	public void aRecordedVideoIsUploadedByTheMainTabAndShowsInTheCheckInList() throws Exception
	{
		openMainTab(true);
		// The experience item's chooser offers the video option.
		assertEquals(View.VISIBLE, quickPost(R.id.im_show_experience).findViewById(R.id.tv_take_video).getVisibility());
		choose(main, R.id.tv_take_video);
		FFmpegRecorderActivity recorder = follow(main, FFmpegRecorderActivity.class);
		tab.pause().stop();
		click(recorder, R.id.btn_record);
		// The device's recorder writes the clip where it was told to, and its first frame is green.
		String path = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder")).getOutputPath();
		byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};
		Files.write(new File(path).toPath(), clip);
		// Registers a green frame at time 0 for that path, so extracting the first frame after the
		// second click, which stops recording, yields green at VideoFirstCampPath.
		ShadowMediaMetadataRetriever.addFrame(path, 0, solid(Color.GREEN));
		click(recorder, R.id.btn_record);
		assertTrue(looks(BitmapFactory.decodeFile(BaseActivity.VideoFirstCampPath), Color.GREEN));

		type(recorder, R.id.edt_recorder_description, "宝宝会翻身了");
		click(recorder, R.id.tv_recorder_send);
		waitUntil(recorder::isFinishing);
		JSONObject topic = server.topics().get(0);
		assertEquals("1", topic.getString("CategoryID"));
		assertEquals("3", topic.getString("TopicType"));
		assertEquals("宝宝会翻身了", topic.getString("TopicDescription"));
		// After sending, the recorder goes back to the main tab with the server's TopicID as the
		// topicid extra.
		Intent back = shadowOf(recorder).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(topic.getString("TopicID"), back.getStringExtra("topicid"));

		// The intent is delivered to the existing main tab before it restarts, and the restart is
		// when the dialog is checked.
		tab.newIntent(back).restart().start().resume();
		MonthSchoolActivity school = openListFromDialog(MonthSchoolActivity.class);
		JSONObject video = server.topics().get(0).getJSONArray("MediaList").getJSONObject(0);
		assertEquals("2", video.getString("MediaType"));
		// The server must hold exactly the bytes written at the recorder's output path.
		assertArrayEquals(clip, server.uploads().get(video.getString("MediaUri")));
		View post = row(school, "宝宝会翻身了");
		assertEquals(View.VISIBLE, post.findViewById(R.id.iv_videoicon).getVisibility());
	}

	@Test
	public void theChooserNeedsALogInAndKeepsToNinePhotos() throws Exception
	{
		// When logged out, every chooser option must start LoginActivity; the popup is reopened on
		// each pass.
		openMainTab(false);
		for (int option : new int[] {R.id.tv_take_picture, R.id.tv_choose_from_photo_album, R.id.tv_take_video})
		{
			quickPost(R.id.im_show_experience);
			choose(main, option);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Opening again replaces tab and main with a logged-in instance.
		openMainTab(true);
		// The month check-in tab's chooser offers a video.
		MonthSchoolActivity school = Robolectric.buildActivity(MonthSchoolActivity.class).setup().get();
		// The header holds the showBabyTv view reached by reflection, so the test waits for it to
		// exist.
		waitUntil(() -> ((ListView) school.findViewById(R.id.listview)).getHeaderViewsCount() > 0);
		((View) ReflectionHelpers.getField(school, "showBabyTv")).performClick();
		assertEquals(View.VISIBLE, school.uploadPopWindow.getContentView().findViewById(R.id.tv_take_video).getVisibility());

		// Ten pictures, one more than the limit of nine.
		for (int i = 0; i < 10; i++)
		{
			picture("Camera", i + ".jpg", Color.GRAY);
		}
		quickPost(R.id.im_show_baby);
		choose(main, R.id.tv_choose_from_photo_album);
		AlbumListActivity album = follow(main, AlbumListActivity.class);
		tab.pause().stop();
		pick(album, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		// The tenth pick is refused with a toast and the counter stays at 9/9.
		assertEquals("最多只能选择9张图片", lastToast());
		assertEquals("完成(9/9)", ((TextView) album.findViewById(R.id.tv_album_done)).getText().toString());
		click(album, R.id.tv_album_done);
		tab.restart().start().resume();

		SendNewPostActivity send = follow(main, SendNewPostActivity.class);
		GridView grid = (GridView) send.findViewById(R.id.gv_add_pictures);
		// Ten items are nine photos plus the add tile at position 9.
		assertEquals(10, grid.getAdapter().getCount());
		grid.performItemClick(null, 9, 9);
		assertTrue(send.uploadPopWindow.isShowing());
		choose(send, R.id.tv_take_picture);
		// At nine photos both options refuse: taking a picture shows a toast, and the album starts
		// nothing.
		assertEquals(send.getString(R.string.toast_upload_photos), lastToast());
		choose(send, R.id.tv_choose_from_photo_album);
		assertNull(shadowOf(send).getNextStartedActivity());

		// Built again from its intent, as after turning the screen, it finds the selection already taken.
		start(SendNewPostActivity.class, send.getIntent());

		// A chosen photo that cannot be read is left out: the other eight are posted and the screen closes.
		Files.write(new File((String) grid.getAdapter().getItem(0)).toPath(), "not a picture".getBytes());
		type(send, R.id.edt_detail, "九张照片");
		click(send, R.id.tv_title_right);
		waitUntil(send::isFinishing);
		assertEquals("九张照片", server.topics().get(0).getString("TopicDescription"));
		// Eight media, since the first file was overwritten with unreadable bytes and dropped.
		assertEquals(8, server.topics().get(0).getJSONArray("MediaList").size());
	}
}
