/*
 * Lists recently played videos read from preferences, using the image loader inherited from
 * BaseActivity with ImageLoaderUtil.options. With no entries it shows a toast and sets no adapter.
 */
package com.fenvinor.app.ui.activity.monthschool;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.RecentBroadCastAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.module.Youku;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecentBroadCastActivity extends BaseActivity {
	ListView listView;
	RecentBroadCastAdapter adapter;
	List<Youku> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_broadcast);
		init();
	}

	private void init() {
		// The loader is given a default configuration before the adapter can use it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		listView = (ListView) findViewById(R.id.ls_recent_broadcast);
		// The list is read once in onCreate, so videos played later appear only after the screen
		// is reopened.
		list = SharePrefenceUtil.getRecentBroadCast(this).getList();
		if (list.size() == 0) {
			toast(getString(R.string.no_recently_broadcast));
		} else {
			adapter = new RecentBroadCastAdapter(this, list, imageLoader,
					ImageLoaderUtil.options);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onBackClick(View view) {
		// Back closes only this screen.
		RecentBroadCastActivity.this.finish();
	}

}
