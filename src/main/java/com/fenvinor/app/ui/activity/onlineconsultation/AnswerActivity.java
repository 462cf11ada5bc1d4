/*
 * Shows one question and its answer, taken from the intent extras "question" and "answer" that the
 * caller sets, and closes when back is tapped.
 */
package com.fenvinor.app.ui.activity.onlineconsultation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;

public class AnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_answer);
		TextView  tv_answer=(TextView) findViewById(R.id.tv_answer);
		TextView  tv_question=(TextView) findViewById(R.id.tv_question);
		// If an extra is missing, getStringExtra returns null and the TextView shows empty text.
		tv_answer.setText(getIntent().getStringExtra("answer"));
		tv_question.setText(getIntent().getStringExtra("question"));
		
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}
	
}
