/*
 * Runs an in-app update: a dialog offers the new version, confirming opens a progress dialog and
 * starts a thread that streams the APK into a download folder, and a complete file is handed to
 * the package installer. The thread and the UI share the progress dialog and a volatile cancel
 * flag; the thread changes no views itself but posts progress, the install and the failure toast
 * through a main-looper handler.
 */
package com.fenvinor.app.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvinor.app.constance.IConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new version, downloads its APK with a progress dialog and hands it to the installer.
 */
public class UpdateManager
{
	// Download folder under IConstants.SDPATH
	private static final String DOWNLOAD_PATH = "fenvinor/download/";
	private static final String APK_MIME = "application/vnd.android.package-archive";

	private Context mContext;
	private String apkUrl;
	private String updateMsg;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper so runnables posted by the download thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Raised by the dialog's cancel button on the UI thread and polled by the download loop;
	 * volatile makes the write visible there.
	 */
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context, String apkUrl, String updateMsg)
	{
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.updateMsg = updateMsg;
	}

	/**
	 * Shows the "new version" dialog; confirming starts the download.
	 */
	public void checkUpdateInfo()
	{
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage(updateMsg)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showDownloadDialog()
	{
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Back does not close the dialog; stopping goes through the button below.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				interceptFlag = true;
				dialog.dismiss();
			}
		});
		progressDialog.show();
		// Cleared before the thread starts, so a cancel from an earlier download cannot stop this
		// one.
		interceptFlag = false;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				downloadApk();
			}
		}).start();
	}

	/**
	 * Runs on the background thread.
	 */
	private void downloadApk()
	{
		File apkFile = null;
		try
		{
			File dir = new File(IConstants.SDPATH + DOWNLOAD_PATH);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			// A URL ending in /app.apk saves as app.apk; a last segment that is missing or not
			// ending in .apk becomes update.apk.
			String name = Uri.parse(apkUrl).getLastPathSegment();
			if (name == null || !name.endsWith(".apk"))
			{
				name = "update.apk";
			}
			apkFile = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try
			{
				// A non-200 status lands in the catch below, which shows the failure toast.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				try
				{
					byte[] buf = new byte[8192];
					long count = 0;
					int read;
					// The flag is tested before each read, so a cancel stops after at most one
					// more chunk.
					while (!interceptFlag && (read = in.read(buf)) != -1)
					{
						out.write(buf, 0, read);
						count += read;
						// A length of -1 means unknown and posts no progress; count is a long so
						// count * 100 cannot overflow, and 4 MB read of 8 MB gives 50.
						if (length > 0)
						{
							final int progress = (int) (count * 100 / length);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									progressDialog.setProgress(progress);
								}
							});
						}
					}
				}
				finally
				{
					out.close();
					in.close();
				}
			}
			finally
			{
				conn.disconnect();
			}
			// A cancelled download leaves a partial file, deleted here instead of installed.
			if (interceptFlag)
			{
				apkFile.delete();
				return;
			}
			final File done = apkFile;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					progressDialog.dismiss();
					installApk(done);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// apkFile is still null when the failure came before the file was named.
			if (apkFile != null)
			{
				apkFile.delete();
			}
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void installApk(File apkFile)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME);
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
