/*
 * Plays one video full-screen in a VideoView. In onCreate the "isNative" extra picks the source: a
 * local URI is played directly, and any other URL is fetched through an HttpGetProxy that buffers
 * into the cache directory and hands back a local URL. The prepared listener hides the progress
 * wheel and starts playback. onPause saves the position and stops the player, and onResume reopens
 * it and seeks back. Touches toggle the title bar, and onStop finishes the activity.
 */
package com.fenvinor.app.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.ui.activity.video.proxy.HttpGetProxy;
import com.fenvinor.app.ui.wiget.ProgressWheel;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.ToastUtil;

import java.io.File;

public class VideoPlayerActivity extends Activity{

	private VideoView mVideoView;
	private ProgressWheel progressBar;
	private FrameLayout layoutTitle;
	/**
	 * A value of -1 means no saved position; onResume only restores when this is 0 or more, then
	 * resets it to -1.
	 */
	private int intPositionWhenPause = -1;
	/**
	 * Tracks whether the title bar is currently shown; onTouchEvent reads it on a press and flips
	 * it on release.
	 */
	private boolean isLayoutTitle = true;
	private String videoUrl;
	private static final String TAG = "VideoPlayerActivity";
	private long startTimeMills;//缓冲的开始时间
	/**
	 * Passed as the proxy's second constructor argument; it equals 210 × 1024 × 1024.
	 */
	private static final int BUFFER_SIZE = 220200960;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_player);
		
		// The cache directory must exist before the proxy writes into it; mkdirs does nothing if
		// it is already there.
		new File(getBufferDir()).mkdirs();

		progressBar = (ProgressWheel) findViewById(R.id.progressBar);
		layoutTitle = (FrameLayout) findViewById(R.id.title);
		
		MediaController mediaController = new MediaController(this);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		
		HttpGetProxy proxy = new HttpGetProxy(getBufferDir(), BUFFER_SIZE, 10);
		
		Intent mIntent = getIntent();
		if (mIntent != null) {
			//如果是本地
			if(getIntent().getBooleanExtra("isNative", false))
			{
				videoUrl = mIntent.getStringExtra("video_url");
				Log.i("hz", videoUrl);
				mVideoView.setVideoURI(Uri.parse(videoUrl));
				
			}
			else
			{//如果是网络
				videoUrl = mIntent.getStringExtra("video_url");
				// Hashing the URL gives a key that stays the same for the same address, so
				// startDownload and getLocalURL refer to the same entry.
				String id = MD5.md5(videoUrl);
				
				// A failed start is only printed; the view is still pointed at the proxy URL
				// below.
				try {
					proxy.startDownload(id, videoUrl, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String proxyUrl = proxy.getLocalURL(id);
				mVideoView.setVideoPath(proxyUrl);
			}
			LogUtils.i("视频地址："+videoUrl);
		} else {
			ToastUtil.showToast(this, getString(R.string.video_player_url_error));
			finish();
		}
	}
	

	/**
	 * Built by joining two constants; used both to create the directory and as the proxy's storage
	 * root.
	 */
	public static String getBufferDir() {
		return IConstants.SDPATH + IConstants.VIDEO_CACHE_PATH; 
	}

	private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(View.GONE);
			mVideoView.start();

			long firstBufferTime = System.currentTimeMillis()-startTimeMills;
			long totalWaitTime = 8000;
			
			Log.e(TAG, "Wait buffer time:" + totalWaitTime + ",First buffer time:"+ firstBufferTime);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before stopPlayback, because after the player is released it can no
		// longer report one.
		intPositionWhenPause = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (intPositionWhenPause >= 0) {
			// onPause released the player, so it is opened again before seeking.
			mVideoView.resume();
			mVideoView.seekTo(intPositionWhenPause);
			intPositionWhenPause = -1;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means the activity is not kept in the background; the resume-and-seek
		// path only matters when onPause runs without a following onStop.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView = null;
		}
	}

	public void onBackClick(View view) {
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press hides or shows the bar from the current flag, and the release flips the flag, so
		// each tap toggles it once. Returning true consumes every touch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isLayoutTitle)
			{
				layoutTitle.setVisibility(View.INVISIBLE);
			}
			else
			{
				layoutTitle.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			isLayoutTitle = !isLayoutTitle;
			break;
		}
		return true;
	}
}
