/*
 * Shows nine premature-care rows and opens TodayKnowledgeActivity for the one tapped, passing flag
 * 1, a zero-based prenatalIndex and a row-specific actionTitle. onCreate removes the window title,
 * inflates activity_premature, and then initView binds every row to this activity's onClick.
 * onClick builds the intent from the clicked view's id.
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

public class PrematureActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after the content is added.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_premature);
		
		initView();
	}
	
	/**
	 * The row views are kept only as locals because onClick identifies rows by view id, not by
	 * reference.
	 */
	private void initView() {
		RelativeLayout rlDay1 = (RelativeLayout) findViewById(R.id.id_premature_day1_rl);
		RelativeLayout rlDay2 = (RelativeLayout) findViewById(R.id.id_premature_day2_rl);
		RelativeLayout rlDay3 = (RelativeLayout) findViewById(R.id.id_premature_day3_rl);
		RelativeLayout rlDay4 = (RelativeLayout) findViewById(R.id.id_premature_day4_rl);
		RelativeLayout rlDay5 = (RelativeLayout) findViewById(R.id.id_premature_day5_rl);
		RelativeLayout rlDay6 = (RelativeLayout) findViewById(R.id.id_premature_day6_rl);
		RelativeLayout rlDay7 = (RelativeLayout) findViewById(R.id.id_premature_day7_rl);
		RelativeLayout rlDay8 = (RelativeLayout) findViewById(R.id.id_premature_day8_rl);
		RelativeLayout rlDay9 = (RelativeLayout) findViewById(R.id.id_premature_day9_rl);
		rlDay1.setOnClickListener(this);
		rlDay2.setOnClickListener(this);
		rlDay3.setOnClickListener(this);
		rlDay4.setOnClickListener(this);
		rlDay5.setOnClickListener(this);
		rlDay6.setOnClickListener(this);
		rlDay7.setOnClickListener(this);
		rlDay8.setOnClickListener(this);
		rlDay9.setOnClickListener(this);
	}

	@Override
	public void onBackClick(View view) {
		// Only closes this screen, which returns to the activity beneath it in the back stack.
		finish();
	}

	@Override
	public void onClick(View view) {
		// Sets TodayKnowledgeActivity as the target when the intent is created. flag 1 is shared
		// by every row and sets this list apart from the other callers here, which pass 0 and 3.
		Intent mIntent = new Intent(this, TodayKnowledgeActivity.class);
		mIntent.putExtra("flag", 1);
		// Each case pairs an index with its title; for example, id_premature_day4_rl gives
		// prenatalIndex 3 and the premature_day4_info string. Indices run from 0 to 8 for the nine
		// rows.
		switch (view.getId()) {
		case R.id.id_premature_day1_rl:
			mIntent.putExtra("prenatalIndex", 0);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day1_info));
			break;
			
		case R.id.id_premature_day2_rl:
			mIntent.putExtra("prenatalIndex", 1);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day2_info));
			break;
			
		case R.id.id_premature_day3_rl:
			mIntent.putExtra("prenatalIndex", 2);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day3_info));
			break;
			
		case R.id.id_premature_day4_rl:
			mIntent.putExtra("prenatalIndex", 3);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day4_info));
			break;
			
		case R.id.id_premature_day5_rl:
			mIntent.putExtra("prenatalIndex", 4);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day5_info));
			break;
			
		case R.id.id_premature_day6_rl:
			mIntent.putExtra("prenatalIndex", 5);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day6_info));
			break;
			
		case R.id.id_premature_day7_rl:
			mIntent.putExtra("prenatalIndex", 6);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day7_info));
			break;
			
		case R.id.id_premature_day8_rl:
			mIntent.putExtra("prenatalIndex", 7);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day8_info));
			break;
			
		case R.id.id_premature_day9_rl:
			mIntent.putExtra("prenatalIndex", 8);
			mIntent.putExtra("actionTitle", getString(R.string.premature_day9_info));
			break;

		// An unmatched id adds neither extra, so only flag reaches the started activity.
		default:
			break;
		}
		startActivity(mIntent);
	}
}
