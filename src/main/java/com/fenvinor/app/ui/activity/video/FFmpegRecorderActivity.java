/*
 * Records portrait video from the camera with MediaRecorder, shows the clip's first frame and
 * posts it as a topic before handing over to MainTabActivity. The camera is opened in onCreate or
 * onResume and released in onPause; the preview starts once both the camera and the surface exist,
 * whichever comes second. The record button switches between startRecording and stopRecording, and
 * only the last clip that stopped cleanly is kept in videoPath. submit sends SubmitTopicAction
 * through startThread, and its callback puts the path into the cache map and starts
 * MainTabActivity.
 */
package com.fenvinor.app.ui.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.topic.SubmitTopicAction;
import com.fenvinor.app.presistence.topic.SubmitTopicModule;
import com.fenvinor.app.ui.activity.main.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Camera video recorder that posts the clip as a video topic for MainTabActivity to upload.
 */
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback
{
	private static final String TAG = "FFmpegRecorder";

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button btnRecord;
	private ImageView ivThumb;
	private EditText edtDescription;

	private Camera camera;
	private MediaRecorder recorder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume knows whether it can
	 * start the preview itself.
	 */
	private boolean surfaceReady = false;
	/**
	 * Chooses the button's action; onPause and submit stop a running recording first.
	 */
	private boolean recording = false;
	/** The file being recorded. */
	private File recordingFile;
	/** The last finished recording, null until one exists. */
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ffmpeg_recorder);

		surfaceView = (SurfaceView) findViewById(R.id.surface_recorder);
		btnRecord = (Button) findViewById(R.id.btn_record);
		ivThumb = (ImageView) findViewById(R.id.iv_recorder_thumb);
		edtDescription = (EditText) findViewById(R.id.edt_recorder_description);
		TextView tvSend = (TextView) findViewById(R.id.tv_recorder_send);

		// With no usable camera the screen closes right away, before any listener is set.
		camera = openCamera();
		if (camera == null)
		{
			toast("没有可用的摄像头");
			finish();
			return;
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		btnRecord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (recording)
				{
					stopRecording();
				}
				else
				{
					startRecording();
				}
			}
		});
		tvSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onPause releases the camera, so a later resume reopens it; on the first resume the
		// camera from onCreate is still open and nothing happens.
		if (camera == null && !isFinishing())
		{
			camera = openCamera();
			if (camera == null)
			{
				toast("没有可用的摄像头");
				finish();
				return;
			}
			// If the surface is not ready yet, surfaceCreated starts the preview instead.
			if (surfaceReady)
			{
				startPreview();
			}
		}
	}

	@Override
	protected void onPause()
	{
		// The recorder uses the camera, so it is stopped before the camera is released.
		if (recording)
		{
			stopRecording();
		}
		releaseCamera();
		super.onPause();
	}

	/** The back camera, or the first one; null when the device has none or it is busy. */
	private Camera openCamera()
	{
		try
		{
			// Camera.open() returns null on a device without a back camera, hence the fallback to
			// camera 0; a busy camera throws instead.
			Camera c = Camera.open();
			if (c == null && Camera.getNumberOfCameras() > 0)
			{
				c = Camera.open(0);
			}
			return c;
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "camera not available", e);
			return null;
		}
	}

	private void releaseCamera()
	{
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview()
	{
		if (camera == null || surfaceHolder == null)
		{
			return;
		}
		try
		{
			// 90 degrees matches the forced portrait orientation; startRecording uses the same
			// value as the orientation hint.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		}
		catch (IOException e)
		{
			Log.e(TAG, "preview failed", e);
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceReady = false;
	}

	/** The supported video (or preview) size closest to 640x480, or null if none is listed. */
	private Camera.Size chooseVideoSize()
	{
		Camera.Parameters params = camera.getParameters();
		// getSupportedVideoSizes returns null when video sizes equal the preview sizes, hence the
		// fallback.
		List<Camera.Size> sizes = params.getSupportedVideoSizes();
		if (sizes == null)
		{
			sizes = params.getSupportedPreviewSizes();
		}
		if (sizes == null)
		{
			return null;
		}
		Camera.Size best = null;
		for (Camera.Size size : sizes)
		{
			// Compares areas with 307200: 720x480 differs by 38400 and beats 352x288 at 205824; on
			// a tie the earlier size wins.
			if (best == null || Math.abs(size.width * size.height - 640 * 480)
					< Math.abs(best.width * best.height - 640 * 480))
			{
				best = size;
			}
		}
		return best;
	}

	private void startRecording()
	{
		if (camera == null)
		{
			return;
		}
		File dir = new File(IConstants.SDPATH + IConstants.VIDEO_CACHE_PATH, "recorder");
		dir.mkdirs();
		// Millisecond timestamps give each recording its own file name.
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		recordingFile = new File(dir, name + ".mp4");
		try
		{
			Camera.Size size = chooseVideoSize();
			// The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
			// it again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// MediaRecorder needs this order: sources, then output format, then size and encoders,
			// then prepare before start; another order throws.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			if (size != null)
			{
				recorder.setVideoSize(size.width, size.height);
			}
			recorder.setVideoEncodingBitRate(1024 * 1024);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOrientationHint(90);
			recorder.setOutputFile(recordingFile.getAbsolutePath());
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.prepare();
			recorder.start();
			recording = true;
			ivThumb.setVisibility(View.GONE);
			btnRecord.setText("停止");
		}
		catch (Exception e)
		{
			Log.e(TAG, "recording failed to start", e);
			// Frees the half-built recorder, relocks the camera and removes the empty file.
			releaseRecorder();
			recordingFile.delete();
			toast("录制失败");
		}
	}

	private void stopRecording()
	{
		// Cleared first so the button starts a new recording next, even when stop fails.
		recording = false;
		boolean ok;
		try
		{
			recorder.stop();
			ok = true;
		}
		catch (RuntimeException e)
		{
			// stop() fails when nothing usable was recorded, e.g. a stop right after the start.
			ok = false;
		}
		// Releasing also relocks the camera, so the preview can go on.
		releaseRecorder();
		btnRecord.setText("重新录制");
		if (!ok)
		{
			recordingFile.delete();
			toast("录制时间太短，请重新录制");
			return;
		}
		// A new recording replaces the previous, unsent one.
		if (videoPath != null && !videoPath.equals(recordingFile.getAbsolutePath()))
		{
			// Deleting the older clip leaves at most one finished recording on disk.
			new File(videoPath).delete();
		}
		videoPath = recordingFile.getAbsolutePath();
		saveFirstFrame();
	}

	private void releaseRecorder()
	{
		if (recorder != null)
		{
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null)
		{
			try
			{
				camera.lock();
			}
			catch (RuntimeException e)
			{
				Log.e(TAG, "camera lock failed", e);
			}
		}
	}

	/** Saves the video's first frame next to it as a JPEG and makes it the native video thumbnail. */
	private void saveFirstFrame()
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(videoPath);
			Bitmap frame = retriever.getFrameAtTime(0);
			if (frame == null)
			{
				return;
			}
			// Swaps the ".mp4" ending for ".jpg", so the picture sits next to the video with the
			// same name.
			String thumbPath = videoPath.substring(0, videoPath.length() - 4) + ".jpg";
			OutputStream out = new FileOutputStream(thumbPath);
			try
			{
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			finally
			{
				out.close();
			}
			// Stored in a static field of the base class, where other screens can read it.
			BaseActivity.VideoFirstCampPath = thumbPath;
			ivThumb.setImageBitmap(frame);
			ivThumb.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Log.e(TAG, "no first frame for " + videoPath, e);
		}
		finally
		{
			try
			{
				// Released in finally so the retriever is freed even when no frame could be read.
				retriever.release();
			}
			catch (Exception e)
			{
				Log.e(TAG, "retriever release failed", e);
			}
		}
	}

	/**
	 * Posts the video topic; on success MainTabActivity gets the topic id and the media verify
	 * code and uploads the file from cache key "video_file_path".
	 */
	private void submit()
	{
		if (recording)
		{
			// Stopping first makes the running clip the one that gets sent.
			stopRecording();
		}
		if (videoPath == null)
		{
			toast("请先录制视频");
			return;
		}
		UserInfo info = getUserInfo();
		if (info == null)
		{
			toast(getString(R.string.re_login));
			return;
		}
		// Kept in the inherited description field as well as being passed in the action.
		description = edtDescription.getText().toString().trim();
		SubmitTopicAction action = new SubmitTopicAction(info.getUserID(), info.getLoginToken(), CatigreID, "3",
				"", description, "", "1");
		SubmitTopicModule module = new SubmitTopicModule();
		Presistence presistence = new Presistence(this, new ReturnResult()
		{
			@Override
			public void onResult(AbsModule mModule)
			{
				pdDismiss();
				SubmitTopicModule result = (SubmitTopicModule) mModule;
				// Cached before the next screen starts, so MainTabActivity finds the path to
				// upload.
				getCacheMap().put("video_file_path", videoPath);
				Intent intent = new Intent(FFmpegRecorderActivity.this, MainTabActivity.class);
				intent.putExtra("uploadmedia", true);
				intent.putExtra("topicid", result.TopicID);
				// Only the first verify code of the reply is passed on.
				intent.putExtra("version_code", result.VerifyCodeList.get(0));
				startActivity(intent);
				finish();
			}
		});
		startThread(action, module, presistence, getString(R.string.uploading));
	}

	@Override
	public void onBackClick(View view)
	{
		finish();
	}
}
