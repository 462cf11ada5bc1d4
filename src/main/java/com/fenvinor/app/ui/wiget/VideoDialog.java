/*
 * Opens a full-screen dialog on a transparent background that plays the video at the given URI
 * string, with standard playback controls attached, and returns the dialog already showing.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class VideoDialog {

	private static BaseActivity context;
	/**
	 * Holds the path from the most recent call; each call overwrites it.
	 */
	static String mypath = "";

	public static AlertDialog creatAlertDialog(BaseActivity cx,
			final String path) {

		context = cx;
		mypath = path;
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// Shown first, so the size, background and content set on the window below replace the
		// AlertDialog's own layout.
		dlg.show();
		Window window = dlg.getWindow();

		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		LayoutInflater factory = LayoutInflater.from(cx);
		final View view = factory.inflate(R.layout.videodialog, null);
		window.setContentView(view);

		VideoView videoView = (VideoView) view.findViewById(R.id.videoView);

		// Playback starts as soon as the dialog opens, and the attached controller lets the user
		// pause and seek.
		videoView.setVideoURI(Uri.parse(mypath));

		// 设置视频控制器
		MediaController mediaController = new MediaController(context);

		videoView.setMediaController(mediaController);

		// 视频播放
		videoView.start();

		return dlg;

	}
}
