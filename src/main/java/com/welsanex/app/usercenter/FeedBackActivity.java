package com.welsanex.app.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.EmojiFilter;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.usercenter.util.UserCenterUtil;
import com.welsanex.app.widget.CustomTopBarNew;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest, TextView.OnEditorActionListener
{
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					hideProgressDialog();
					// The user may have left before the answer came; a closed screen shows no dialog.
					if (isFinishing())
					{
						break;
					}
					// 提示
					MyDialog dialog =  new MyDialog(FeedBackActivity.this).setTitle(R.string.app_tip).setMessage(
							"非常感谢您的建议，我们会及时去解决问题。").setPositiveButton(R.string.app_ok, 
							new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									finish(true);
								}
							});
					dialog.create(null);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.showMyDialog();
					break;
				}
				case 1:
				{
					hideProgressDialog();
					break;
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_feedback_activity);
		
		init();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		finish(true);
	}
	
	private void init()
	{
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("用户反馈");
		topbar.setRightText("提交");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
		
		/** 过滤表情 */
		EditText contentEditText = (EditText)findViewById(R.id.contentEditText);
		contentEditText.setFilters(new InputFilter[]{new EmojiFilter()});
		
		EditText contactEditText = (EditText)findViewById(R.id.contactEditText);
		contactEditText.setOnEditorActionListener(this);
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) 
			{
				UtilityBase.closeSoftInput(FeedBackActivity.this);
				return false;
			}
		});
	}
	
	@Override
	public void onTopbarLeftLayoutSelected()
	{
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected()
	{
		send();
	}
	
	private void send()
	{
		boolean loginFlag = MainTabActivity.jumpLogin(this);
		if (!loginFlag)
		{
			EditText contentEditText = (EditText)findViewById(R.id.contentEditText);
			EditText contactEditText = (EditText)findViewById(R.id.contactEditText);
			String content = contentEditText.getText().toString().trim();
			String contact = contactEditText.getText().toString().trim();
			LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
			boolean flag = UserCenterUtil.getFeedback(this, this, "", loginInfo.UserID, loginInfo.LoginToken, content, contact);
			if (flag)
			{
				// 显示对话框
				showProgressDialog();
			}
		}
	}
	
	@Override
	public void RequestComplete(Object object, Object data)
	{
		String result = (String)data;
		
		int code = 0;
		try 
		{
			JSONObject jsonObject = new JSONObject(result);
			JSONObject Result = (JSONObject)jsonObject.get("Result");
			code = Result.optInt("Status");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		if (code == 200)
		{
			mHandler.sendEmptyMessage(0);
		}
		else
		{
			mHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void RequestError(Object object, int errorId, String errorMessage)
	{
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch (actionId)
		{
			case EditorInfo.IME_ACTION_SEND:// 发送
			{
				send();
				break;
			}
		}
		return false;
	}
}
