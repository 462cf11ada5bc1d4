/*
 * Shows one course entry from intent extras "vid", "cover", "title" and "description": a cover
 * picture sized to screen width at 16:9, the title in two places and the description behind a
 * colored label. Tapping the cover frame opens YouKuVideoPlayerActivity with the same four extras.
 * initView must run before getIntentData, which writes into the views it finds.
 */
package com.fenvinor.app.ui.activity.monthschool;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MonthSchoolDetails extends BaseActivity {

	private TextView tvCoverHint;
	private TextView tvTitle;
	private TextView tvDescription;
	private ImageView ivCover;
	private String vidStr;
	private String coverStr;
	private String titleStr;
	private String descriptionStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthschool_details);
		initView();
		getIntentData(getIntent());
	}

	private void initView() {
		FrameLayout fLayoutCover = (FrameLayout) findViewById(R.id.id_details_cover_flayout);
		tvCoverHint = (TextView) findViewById(R.id.id_details_cover_hint_tv);
		tvTitle = (TextView) findViewById(R.id.id_details_cover_title_tv);
		tvDescription = (TextView) findViewById(R.id.id_details_description_tv);
		ivCover = (ImageView) findViewById(R.id.id_details_cover_img);
		fLayoutCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentYoukuPlayerActivity();
			}
		});

	}

	/**
	 * With a null intent the views stay empty and all four fields stay null, and a cover tap then
	 * forwards null extras.
	 */
	private void getIntentData(Intent intent) {
		if (intent != null) {
			vidStr = intent.getStringExtra("vid");
			coverStr = intent.getStringExtra("cover");
			titleStr = intent.getStringExtra("title");
			descriptionStr = intent.getStringExtra("description");
			/** 获取屏幕宽度 设置封面图片宽高 **/
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams params = ivCover.getLayoutParams();
			params.width = width;
			// Height is width times 9/16 in integer math, e.g. 1080 gives 9720 / 16 = 607.
			params.height = params.width * 9 / 16;
			ivCover.setLayoutParams(params);
			/** 封面图片 **/
			ImageLoader imageLoader = ImageLoader.getInstance();
			// A missing cover extra makes the URL end in the text "null", since Java string
			// concatenation turns null into that text.
			imageLoader.displayImage(IConstants.monthschoolurl + coverStr,
					ivCover);
			/** 标题设置 **/
			tvCoverHint.setText(titleStr);
			tvTitle.setText(titleStr);
			/** 简介设置 **/
			SpannableString ss = new SpannableString("简介:" + descriptionStr);
			// The span covers indices 0 to 3, the three characters of "简介:", so only the label is
			// colored; a missing description shows as "null".
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.app_text_color)), 0, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvDescription.setText(ss);
		}
	}

	/**
	 * Passes on the values read in getIntentData unchanged, so the player gets what this screen
	 * received.
	 */
	private void intentYoukuPlayerActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, YouKuVideoPlayerActivity.class);
		mIntent.putExtra("vid", vidStr);
		mIntent.putExtra("cover", coverStr);
		mIntent.putExtra("title", titleStr);
		mIntent.putExtra("description", descriptionStr);
		startActivity(mIntent);
	}

	@Override
	public void onBackClick(View view) {
		finish();

	}

}
