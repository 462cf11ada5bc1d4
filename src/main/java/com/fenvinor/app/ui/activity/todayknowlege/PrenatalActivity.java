/*
 * Shows ten prenatal rows and opens TodayKnowledgeActivity for the tapped one with flag 0, a
 * zero-based prenatalIndex and the matching title_prenatal_day string as actionTitle. It follows
 * the same flow as the premature list. onCreate hides the title bar, inflates activity_prenatal
 * and binds every row to onClick, which reads the clicked view's id to fill the intent.
 */
package com.fenvinor.app.ui.activity.todayknowlege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class PrenatalActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because after that Android no longer accepts window
		// feature requests.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prenatal);
		
		initView();
	}
	
	/**
	 * All ten row ids must exist in activity_prenatal. A missing one would make findViewById
	 * return null, and the setOnClickListener call below would then throw.
	 */
	private void initView() {
		RelativeLayout rlDay1 = (RelativeLayout) findViewById(R.id.id_prenatal_day1_rl);
		RelativeLayout rlDay2 = (RelativeLayout) findViewById(R.id.id_prenatal_day2_rl);
		RelativeLayout rlDay3 = (RelativeLayout) findViewById(R.id.id_prenatal_day3_rl);
		RelativeLayout rlDay4 = (RelativeLayout) findViewById(R.id.id_prenatal_day4_rl);
		RelativeLayout rlDay5 = (RelativeLayout) findViewById(R.id.id_prenatal_day5_rl);
		RelativeLayout rlDay6 = (RelativeLayout) findViewById(R.id.id_prenatal_day6_rl);
		RelativeLayout rlDay7 = (RelativeLayout) findViewById(R.id.id_prenatal_day7_rl);
		RelativeLayout rlDay8 = (RelativeLayout) findViewById(R.id.id_prenatal_day8_rl);
		RelativeLayout rlDay9 = (RelativeLayout) findViewById(R.id.id_prenatal_day9_rl);
		RelativeLayout rlDay10 = (RelativeLayout) findViewById(R.id.id_prenatal_day10_rl);
		rlDay1.setOnClickListener(this);
		rlDay2.setOnClickListener(this);
		rlDay3.setOnClickListener(this);
		rlDay4.setOnClickListener(this);
		rlDay5.setOnClickListener(this);
		rlDay6.setOnClickListener(this);
		rlDay7.setOnClickListener(this);
		rlDay8.setOnClickListener(this);
		rlDay9.setOnClickListener(this);
		rlDay10.setOnClickListener(this);
	}

	@Override
	public void onBackClick(View view) {
		// Only closes the screen; there is nothing to save because the rows hold no state.
		finish();
	}

	@Override
	public void onClick(View view) {
		// Built without a target. setClass after the switch supplies it, which gives the same
		// result as passing the class to the constructor.
		Intent mIntent = new Intent();
		mIntent.putExtra("flag", 0);
		// Row n maps to prenatalIndex n-1 and title_prenatal_day_n; for example,
		// id_prenatal_day10_rl gives index 9, the highest index this screen sends.
		switch (view.getId()) {
		case R.id.id_prenatal_day1_rl:
			mIntent.putExtra("prenatalIndex", 0);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_1));
			break;
			
		case R.id.id_prenatal_day2_rl:
			mIntent.putExtra("prenatalIndex", 1);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_2));
			break;
			
		case R.id.id_prenatal_day3_rl:
			mIntent.putExtra("prenatalIndex", 2);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_3));
			break;
			
		case R.id.id_prenatal_day4_rl:
			mIntent.putExtra("prenatalIndex", 3);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_4));
			break;
			
		case R.id.id_prenatal_day5_rl:
			mIntent.putExtra("prenatalIndex", 4);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_5));
			break;
			
		case R.id.id_prenatal_day6_rl:
			mIntent.putExtra("prenatalIndex", 5);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_6));
			break;
			
		case R.id.id_prenatal_day7_rl:
			mIntent.putExtra("prenatalIndex", 6);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_7));
			break;
			
		case R.id.id_prenatal_day8_rl:
			mIntent.putExtra("prenatalIndex", 7);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_8));
			break;
			
		case R.id.id_prenatal_day9_rl:
			mIntent.putExtra("prenatalIndex", 8);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_9));
			break;
			
		case R.id.id_prenatal_day10_rl:
			mIntent.putExtra("prenatalIndex", 9);
			mIntent.putExtra("actionTitle", getString(R.string.title_prenatal_day_10));
			break;

		// An id outside the ten rows adds no index or title, so flag 0 is the only extra sent.
		default:
			break;
		}
		mIntent.setClass(this, TodayKnowledgeActivity.class);
		startActivity(mIntent);
	}
}
