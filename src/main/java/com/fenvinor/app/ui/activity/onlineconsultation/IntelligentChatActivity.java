/*
 * A chat-style screen. A typed question is added as an "OUT" message and sent to the same question
 * lookup with "5" and "1". The reply comes back as "IN" messages: a header holding the module's
 * msg, followed by one message per matched question and answer, or only the msg when nothing
 * matched. One CommentProblemModule, created in init, receives every result, and the callback
 * reads that field. prPosition and lastPosition carry the list size from one round to the next so
 * the list can scroll to where the new round begins. A text link opens CommentProblemActivity.
 */
package com.fenvinor.app.ui.activity.onlineconsultation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.ChattingAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Msg;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.onlineconsultation.CommentProblemAction;
import com.fenvinor.app.presistence.onlineconsultation.CommentProblemModule;
import com.fenvinor.app.utils.UMeng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntelligentChatActivity extends BaseActivity {

	Presistence commentPresence;
	CommentProblemAction commentAction;
	CommentProblemModule commentModule;
	Button btn_send;
	EditText edt_input;
	ChattingAdapter adapter;
	ListView chatListView;
	TextView tv_comment_problem;
	/**
	 * Messages are only appended here, and each append is followed by notifyDataSetChanged in the
	 * reply handlers.
	 */
	List<Msg> listMsg = new ArrayList<Msg>();
	/**
	 * prPosition is the list size after the previous round; lastPosition is the size after the
	 * current one.
	 */
	int prPosition = 0;
	int lastPosition = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligent_chat);
		init();
		UMeng.OnPageStart(IConstants.CONSULTONLINE);

	}

	private void init() {
		
		// Created once and passed to every request, so each reply overwrites the same object.
		commentModule = new CommentProblemModule();
		btn_send = (Button) findViewById(R.id.btn_send_message);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				getCommentAnswers();
			}
		});
		edt_input = (EditText) findViewById(R.id.edt_chat_input);

		tv_comment_problem = (TextView) findViewById(R.id.tv_comment_problem);
		tv_comment_problem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IntelligentChatActivity.this,
						CommentProblemActivity.class);
				startActivity(intent);
				UMeng.CustomEvent(IntelligentChatActivity.this, IConstants.ONLINE_QUESTION);
			}
		});

		chatListView = (ListView) findViewById(R.id.lstView_chat);
		String str = getResources().getString(R.string.chat_tip);
		// Seeds the chat with the tip string as an incoming message.
		listMsg.add(new Msg("","", str, new Date(System
				.currentTimeMillis()), "IN"));
		Bitmap headBitmap = getHeadBitmap();
		// listMsg.size() - 1 is 0 here, the index of the tip just added.
		adapter = new ChattingAdapter(
				this,
				listMsg,
				listMsg.size() - 1,
				getResources().getDrawable(R.drawable.icon_doctor_header_default),
				headBitmap, getResources().getString(R.string.lama));
		
		chatListView.setAdapter(adapter);
		// Becomes 1, the size after the tip, which is the starting point for the first scroll.
		prPosition = listMsg.size();
	
	}
	
	private void getCommentAnswers() {
		
		// Only an exactly empty string is rejected, so whitespace-only input is still sent.
		if(!edt_input.getText().toString().equals("")){
			startGetCommentAnserThread();
			UMeng.CustomEvent(IntelligentChatActivity.this, IConstants.CONSULT_ONLINE);
			
		}else{
			toast("请输入问题");
		}
	}
	
	/**
	 * Example: with only the tip present, prPosition is 1. A question adds an "OUT" message (size
	 * 2), and a reply with 3 matches adds a header plus 3 rows (size 6). The selection is 6 - (6 -
	 * 1) = 1, the user's question, so the round is shown from its start. prPosition then becomes
	 * 6.
	 */
	private void RefreshList() {
		
		listMsg.add(new Msg("","", commentModule.msg, new Date(System
				.currentTimeMillis()), "IN"));
		
		for(int i=0;i<commentModule.list.size();i++){
			String question = commentModule.list.get(i).getARQuestion();
			String answer = commentModule.list.get(i).getARAnser();

			listMsg.add(new Msg("",question, answer, new Date(System
					.currentTimeMillis()), "IN"));

		}
		
		lastPosition = listMsg.size();
		// The input is cleared only once the reply arrives.
		edt_input.setText("");
		adapter.notifyDataSetChanged();
		chatListView.setSelection(lastPosition - (lastPosition - prPosition));
		prPosition = lastPosition;
		
	}
	
	/**
	 * Unlike RefreshList, the msg goes in the second Msg argument and the third is left empty.
	 */
	private void NoSearchResult(){
		String question=commentModule.msg;
		listMsg.add(new Msg("",question,"", new Date(System
				.currentTimeMillis()), "IN"));
		lastPosition = listMsg.size();
		edt_input.setText("");
		adapter.notifyDataSetChanged();
		chatListView.setSelection(lastPosition - (lastPosition - prPosition));
		prPosition = lastPosition;
	}
	
	private void startGetCommentAnserThread() {
		String userID;
		if (isLogin()) {
			userID = getUserInfo().getUserID();
		}else{
			userID = "-1";
		}
		String question = edt_input.getText().toString();
		
		// Added before the request starts but not redrawn yet. It appears with the reply's
		// notifyDataSetChanged.
		listMsg.add(new Msg("",question, "", new Date(System
				.currentTimeMillis()), "OUT"));
		commentAction = new CommentProblemAction(userID, "", edt_input.getText().toString(), "", "5", "1");
		commentPresence = new Presistence(this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						pd.dismiss();
						// Reads the shared field, which is the same object passed to startThread
						// below.
						if(commentModule.list.size()!=0){
							RefreshList();
						}else{
							NoSearchResult();
						}
						
					}
				});

		startThread(commentAction, commentModule, commentPresence);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		UMeng.OnPageEnd(IConstants.CONSULTONLINE);
	}
	
	@Override
	public void onBackClick(View view) {
		finish();
	}
	
}
