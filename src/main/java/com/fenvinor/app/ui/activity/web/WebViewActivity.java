/*
 * Shows one web page or HTML snippet passed in the launching intent, under a title bar. onCreate
 * reads the extras, sets a WebViewClient that keeps navigation in the view and a WebChromeClient
 * that drives the progress bar, then loads the content. Back handling and onDestroy work on the
 * same webView field.
 */
package com.fenvinor.app.ui.activity.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

/**
 * Web page screen for the extras "url" (an address, or HTML text when "type" is false) and "title".
 */
public class WebViewActivity extends BaseActivity
{
	private WebView webView;
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Defaults to true, so an intent without "type" treats "url" as an address to fetch.
		boolean type = getIntent().getBooleanExtra("type", true);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);

		progressBar = (ProgressBar) findViewById(R.id.pb_web);
		progressBar.setMax(100);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Keep every link inside this view.
				view.loadUrl(url);
				// Returning true tells WebView the navigation is handled here; the loadUrl call
				// above is what performs it.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				progressBar.setProgress(newProgress);
				// The bar hides once a load reaches 100 and shows again when a later load reports
				// less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});

		if (url == null)
		{
			// With no "url" the title and the empty view still show, and nothing is loaded.
			return;
		}
		if (type)
		{
			webView.loadUrl(url);
		}
		else
		{
			// Loads the string itself as the page body, so here "url" holds HTML, not an address.
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back walks the page history first, then leaves.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onBackClick(View view)
	{
		// The title-bar back closes the screen at once, unlike the system back key, which steps
		// through page history first.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Loading is stopped and the view destroyed before super.onDestroy, so no page work
		// outlives the activity.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
}
