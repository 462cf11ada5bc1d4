/*
 * Lists stored question-and-answer pairs from the server, lets the user filter them by typed text,
 * and opens AnswerActivity for a tapped row. On creation it asks for all entries as user "-1". The
 * search button sends the typed text with the logged-in user's id. Both requests go through
 * startThread with a Presistence callback that stores the returned module and passes it to
 * handleComment. handleComment either swaps in the new rows or empties the list and shows a toast.
 */
package com.fenvinor.app.ui.activity.onlineconsultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.CommentProblemAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.CommentProblem;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.onlineconsultation.CommentProblemAction;
import com.fenvinor.app.presistence.onlineconsultation.CommentProblemModule;
import com.fenvinor.app.utils.UMeng;

import java.util.ArrayList;
import java.util.List;

public class CommentProblemActivity extends BaseActivity implements
		View.OnClickListener {
	Button btn_search;
	EditText edt_input;
	ImageView del;
	/**
	 * Both request methods reassign these three fields on every call, so they always refer to the
	 * latest request.
	 */
	Presistence commentPresence;
	CommentProblemAction commentAction;
	CommentProblemModule commentModule;
	CommentProblemAdapter adapter;
	ListView listView;
	/**
	 * Starts empty. handleComment replaces the reference with the module's list when a result has
	 * rows.
	 */
	List<CommentProblem> list = new ArrayList<CommentProblem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_problerm);
		
		init();
		// Paired with the OnPageEnd call in onPause.
		UMeng.OnPageStart(IConstants.QUESTIONONLINE);
		
		// Fills the list with every entry before the user types anything, passing "1000" and "1"
		// where a search passes "100" and "1".
		startGetAllCommentAnserThread();
	}

	private void init() {
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		edt_input = (EditText) findViewById(R.id.edt_input);
		listView = (ListView) findViewById(R.id.lstView_comment_problem);
		del = (ImageView) findViewById(R.id.img_del);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edt_input.setText("");
			}
		});
		// Only afterTextChanged does work; the other two callbacks are required by the interface.
		edt_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input hides the clear icon. Any change that leaves text logs a search
				// event, so typing five characters records five events.
				if (s.toString().equals("")) {
					del.setVisibility(View.GONE);
				} else {
					del.setVisibility(View.VISIBLE);
					UMeng.CustomEvent(CommentProblemActivity.this,IConstants.QUESTION_SEARCH);
				}

			}
		});
	}

	/**
	 * The search button's path. The input is not checked, so an empty box sends "" as the search
	 * text.
	 */
	private void getCommentAnswers() {
		startGetCommentAnserThread();
	}
	
	private void startGetCommentAnserThread() {
		String userID;
		// Logged-out users are sent as "-1", the same id the initial load uses.
		if (isLogin()) {
			userID = getUserInfo().getUserID();
		}else{
			userID = "-1";
		}
		commentAction = new CommentProblemAction(userID, "", edt_input.getText().toString(), "", "100", "1");
		commentModule = new CommentProblemModule();
		commentPresence = new Presistence(this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						pd.dismiss();
						// handleComment reads the field rather than its parameter, so this
						// assignment has to happen before the call.
						commentModule = (CommentProblemModule) module;
						handleComment(commentModule);
						
					}
				});
		startThread(commentAction, commentModule, commentPresence);
	}
	
	private void startGetAllCommentAnserThread() {
		commentAction = new CommentProblemAction("-1", "", "", "", "1000", "1");
		commentModule = new CommentProblemModule();
		commentPresence = new Presistence(this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						pd.dismiss();
						commentModule = (CommentProblemModule) module;
						handleComment(commentModule);
						
					}
				});
		startThread(commentAction, commentModule, commentPresence);
	}
	
	private void handleComment(CommentProblemModule module) {
		
		// A non-empty result replaces the list reference and builds a new adapter each time,
		// rather than updating the old one.
		if(commentModule.list.size()!=0){
			list=commentModule.list;
			adapter=new CommentProblemAdapter(LayoutInflater.from(
					CommentProblemActivity.this), list);
			listView.setAdapter(adapter);
			
			// The listener reads the list field when a row is tapped, so the position indexes
			// whatever rows are current.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent=new Intent(CommentProblemActivity.this,AnswerActivity.class);
					// AnswerActivity reads these two keys back.
					intent.putExtra("answer", list.get(arg2).getARAnser());
					intent.putExtra("question", list.get(arg2).getARQuestion());
					startActivity(intent);
				}
			});
		}else{
			// Clears the list the field currently points at. It then either builds the first
			// adapter, when the very first result is empty, or asks the existing adapter to
			// redraw.
			list.clear();
			if(adapter==null){
				adapter=new CommentProblemAdapter(LayoutInflater.from(
						CommentProblemActivity.this), list);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			toast("没有搜到答案");
		}
			
	}
	

	/**
	 * Only the search button uses this listener; the clear icon has its own.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_search:
			getCommentAnswers();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UMeng.OnPageEnd(IConstants.QUESTIONONLINE);
	}
	
	@Override
	public void onBackClick(View view) {
		finish();
	}
	
}
