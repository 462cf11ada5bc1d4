/*
 * Hosts the Youku SDK player for a single video, either a downloaded one (by "video_id") or an
 * online one (by "vid" plus cover, title and description). Each online intent also adds an entry
 * to the recently watched list kept in shared preferences. onCreate reads the intent and
 * initializes the player view, and playback starts only from onInitializationSuccess, which stores
 * the player that goPlay needs. onNewIntent rereads the extras and plays again. Buttons switch
 * quality through ApiManager or start a download, and the screen is forced to landscape on resume.
 */
package com.fenvinor.app.ui.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvinor.app.R;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Video;
import com.fenvinor.app.module.Youku;
import com.fenvinor.app.module.YoukuGroup;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class YouKuVideoPlayerActivity extends YoukuBasePlayerActivity {
	private YoukuPlayerView mYoukuPlayerView;
	private YoukuPlayer youkuPlayer;
	private Button btn_standard, btn_hight, btn_super, btn_1080, btn_download;
	private boolean isFromLocal = false;
	/**
	 * vid is what online playback and download use; local_vid is only for playLocalVideo.
	 */
	private String vid, local_vid;
	private String title;
	/**
	 * Starts as an empty string, but getIntentData can overwrite it with null when the extra is
	 * missing; TextUtils.isEmpty treats both the same.
	 */
	private String id = "";
	private String description;
	private String cover = "";
	private FrameLayout layoutTitle;
	private View viewMargin;
	private boolean isLayoutTitle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youku_video_player);
		iniView();
		getIntentData(getIntent());
		// Checks the id that belongs to the chosen source, e.g. isFromLocal true with no
		// "video_id" extra shows the error toast and finishes.
		if(TextUtils.isEmpty(isFromLocal ? local_vid : id))
		{
			ToastUtil.showToast(this, getString(R.string.video_player_url_error));
			finish();
		}
		else
			vid = id;
		mYoukuPlayerView = (YoukuPlayerView) this.findViewById(R.id.full_holder);
		// The player view is pushed down by 50 dp converted to pixels, e.g. density 2.0 gives an
		// offset of 100 px.
		float dimension = getResources().getDisplayMetrics().density;
			mYoukuPlayerView.offsetTopAndBottom((int)(50*dimension));
			mYoukuPlayerView.initialize(this);
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntentData(intent);
		// Keeps the previous vid when the new intent carries none; a local intent leaves id
		// untouched, so vid stays as it was.
		if (!TextUtils.isEmpty(id)) {
			vid = id;
		}
		// goPlay dereferences youkuPlayer, which is only assigned in onInitializationSuccess.
		goPlay();
	}

	private void getIntentData(Intent intent) {
		if (intent != null) {
			// The flag is reread on every intent, while the fields of the branch not taken keep
			// their earlier values.
			isFromLocal = intent.getBooleanExtra("isFromLocal", false);
			if (isFromLocal) {
				local_vid = intent.getStringExtra("video_id");
			} else {
				id = intent.getStringExtra("vid");
				cover = intent.getStringExtra("cover");
				title = intent.getStringExtra("title");
				description = intent.getStringExtra("description");
				// Runs for every online intent, including those arriving through onNewIntent, so
				// each one records a history entry.
				addRecentBroadCast(id, cover, title, description);
			}
		}
	}

	@Override
	public void setPadHorizontalLayout() {
	}


	@Override
	public void onInitializationSuccess(YoukuPlayer player) {
		// 添加插件
		addPlugins();
		// Saved here so that later calls to goPlay, such as from onNewIntent, can reach the
		// player.
		youkuPlayer = player;
		goPlay();
	}

	private void goPlay() {
		if (isFromLocal) {
			youkuPlayer.playLocalVideo(local_vid);
		} else {
			youkuPlayer.playVideo(vid);
		}
	}

	@Override
	public void onFullscreenListener() {

	}

	@Override
	public void onSmallscreenListener() {

	}

	/**
	 * 初始化控件
	 */
	private void iniView() {
		btn_standard = (Button) findViewById(R.id.biaoqing);
		btn_hight = (Button) findViewById(R.id.gaoqing);
		btn_super = (Button) findViewById(R.id.chaoqing);
		btn_1080 = (Button) findViewById(R.id.most);
		btn_download = (Button) findViewById(R.id.download);
		layoutTitle = (FrameLayout) findViewById(R.id.title);
		viewMargin = findViewById(R.id.id_view_margin);

		btn_standard.setOnClickListener(listener);
		btn_hight.setOnClickListener(listener);
		btn_super.setOnClickListener(listener);
		btn_1080.setOnClickListener(listener);
		btn_download.setOnClickListener(listener);
	}

	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.biaoqing:
				change(VideoQuality.STANDARD);
				break;
			case R.id.gaoqing:
				change(VideoQuality.HIGHT);
				break;
			case R.id.chaoqing:
				change(VideoQuality.SUPER);
				break;
			case R.id.most:
				change(VideoQuality.P1080);
				break;
				
			case R.id.download:
				doDownload();
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isLayoutTitle) {
				layoutTitle.setVisibility(View.INVISIBLE);
			} else {
				layoutTitle.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Flipped on release so the next press does the opposite of this one.
			if (isLayoutTitle) {
				isLayoutTitle = false;
			} else {
				isLayoutTitle = true;
			}
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Forces landscape before the base resume runs, and only when it is not already requested,
		// so an unneeded request is avoided.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setMarginIsShow();
	}

	private void setMarginIsShow() {
		// Landscape hides the margin view and adds 25 dp of bottom padding; portrait shows it with
		// no padding; any other orientation leaves both unchanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewMargin.setVisibility(View.GONE);
			mYoukuPlayerView.setPadding(0, 0, 0, dip2px(25));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewMargin.setVisibility(View.VISIBLE);
			mYoukuPlayerView.setPadding(0, 0, 0, 0);
		}
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 25 dp at density 1.5 gives
		// 37.5 + 0.5 = 38.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 记录最近观看的视频
	 * 
	 * @param id
	 * @param cover
	 * @param title
	 * @param description
	 */
	private void addRecentBroadCast(String id, String cover, String title, String description) {
		Youku youku = new Youku();
		youku.setTime(IConstants.getYMDCurrentTime());
		Video video = new Video();
		video.setCover(cover);
		video.setVideoID(id);
		video.setTitle(title);
		video.setDescription(description);
		// History is grouped by day with the newest group at index 0, so only the first group is
		// compared with today's date.
		YoukuGroup youkuGroup = SharePrefenceUtil.getRecentBroadCast(this);
		List<Youku> list = youkuGroup.getList();
		// An empty history gets a single new group holding just this video.
		if (list.size() == 0) {
			ArrayList<Video> videos = new ArrayList<Video>();
			videos.add(video);
			youku.setList(videos);
			list.add(youku);
		} else {
			if (list.get(0).getTime().equals(youku.getTime())) {
				List<Video> temp = list.get(0).getList();
				for (int i = 0; i < temp.size(); i++) {
					// A video counts as a duplicate when both its cover and its id match. It is
					// removed so that the re-add below moves it to the top.
					if (video.getCover().equals(temp.get(i).getCover())&&video.getVideoID().equals(temp.get(i).getVideoID())) {
						temp.remove(temp.get(i));
						// Stopping after the first match avoids the index shift that removal
						// causes, so at most one duplicate is dropped.
						break;
					}
				}
				list.get(0).getList().add(0, video);
			} else {
				ArrayList<Video> videos = new ArrayList<Video>();
				videos.add(video);
				youku.setList(videos);
				// A new day becomes a new group at the front, which keeps the newest-first order.
				list.add(0, youku);
			}
		}
		youkuGroup.setList(list);
		SharePrefenceUtil.saveRecendBroadCast(this, youkuGroup);
	}
	
	public void onBackClick(View view) {
		finish();
	}
	

	/**
	 * 动态切换视频清晰度
	 */
	private void change(VideoQuality videoQuality) {
		try {
			// A result of 0 means the requested quality is not offered and is shown as a toast;
			// any exception is shown by its message.
			int isHavePlayQuality = ApiManager.getInstance().changeVideoQuality(videoQuality, this);
			if (isHavePlayQuality == 0)
				Toast.makeText(this, "不支持此清晰度", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * 下载视频
	 */
	private void doDownload()
	{
		DownloadManager youkuDownload = DownloadManager.getInstance();
		// Queues the current vid under its title; the completion callback does nothing.
		youkuDownload.createDownload(vid, title, new OnCreateDownloadListener() {
			
			@Override
			public void onfinish(boolean isNeedRefresh) {
				
			}
		});
	}
}
