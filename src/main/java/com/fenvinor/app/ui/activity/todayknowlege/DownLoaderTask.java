/*
 * Runs on a background thread to fetch a zip from url into outPath, unpack it there and delete the
 * zip, then shows the unpacked page in the WebView. onPreExecute shows the progress bar at zero,
 * download publishes whole percentages that onProgressUpdate applies, and onPostExecute either
 * loads the page or hides the bar and shows a toast. name is written in doInBackground and read in
 * onPostExecute, which runs after it.
 */
package com.fenvinor.app.ui.activity.todayknowlege;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads and unpacks a knowledge page zip into outPath, then opens name/name.html in the WebView.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean>
{
	private String url;
	private String outPath;
	private TodayKnowledgeActivity context;
	private ProgressBar progressBar;
	private WebView webView;
	/** The zip's file name without ".zip"; also the page's folder and file name. */
	private String name;

	public DownLoaderTask(String url, String outPath, TodayKnowledgeActivity context, ProgressBar progressBar,
			WebView webView)
	{
		this.url = url;
		this.outPath = outPath;
		this.context = context;
		this.progressBar = progressBar;
		this.webView = webView;
	}

	@Override
	protected void onPreExecute()
	{
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		File dir = new File(outPath);
		File zip = null;
		try
		{
			// Takes the last path segment, so a url ending in "/k/day1.zip" gives "day1.zip" and
			// name "day1"; a segment shorter than four characters makes substring throw, and the
			// task returns false.
			String fileName = new File(new URL(url).getFile()).getName();
			// Same rule as TodayKnowledgeActivity.loadUlrOrDonwLoad: drop the 4-character extension.
			name = fileName.substring(0, fileName.length() - 4);
			dir.mkdirs();
			zip = new File(dir, fileName);
			download(zip);
			unzip(zip, dir);
			return true;
		}
		catch (Exception e)
		{
			LogUtils.e("knowledge download failed: " + url + " " + e);
			return false;
		}
		finally
		{
			if (zip != null)
			{
				// The zip is removed whether unpacking succeeded or not; unpacked files stay in
				// outPath.
				zip.delete();
			}
		}
	}

	private void download(File zip) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try
		{
			// Any status other than 200, including a 206 partial reply, fails the task.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the length is unknown; then no progress is published
			// and the bar stays at 0 until the end.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			try
			{
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					// Checked after every read; throwing lets the finally blocks close the streams
					// and delete the partial zip.
					if (isCancelled())
					{
						throw new IOException("cancelled");
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0)
					{
						// With total 200000 and 8192 bytes done this is 4; publishing only on a
						// change caps the updates at about 101.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent)
						{
							lastPercent = percent;
							publishProgress(percent);
						}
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
	}

	private void unzip(File zip, File dir) throws IOException
	{
		// The trailing separator keeps a sibling folder whose name merely starts with the same
		// text from passing the prefix check.
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		try
		{
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null)
			{
				// An entry such as "../x" resolves outside root and aborts the whole unpack.
				File target = new File(dir, entry.getName());
				// Never write outside the output folder.
				if (!target.getCanonicalPath().startsWith(root))
				{
					throw new IOException("bad zip entry " + entry.getName());
				}
				if (entry.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				// Zips may list a file without an entry for its folder, so parents are created
				// here.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try
				{
					int n;
					// read returns -1 at the end of the current entry, not of the whole zip.
					while ((n = zin.read(buffer)) != -1)
					{
						out.write(buffer, 0, n);
					}
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			zin.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok)
	{
		if (ok)
		{
			progressBar.setProgress(100);
			// Expects the zip to contain a folder named like the zip holding an html file of the
			// same name.
			webView.loadUrl("file://" + outPath + name + "/" + name + ".html");
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			ToastUtil.showToast(context, "下载失败，请检查网络");
		}
	}
}
